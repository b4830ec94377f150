/*
 * Holds the item that a copy or cut picked, so that a later paste can find it again. The fields
 * are filled through the setters one at a time and read back through the IPasteable getters, and
 * no setter checks its value.
 */
package com.solsavio.divorceplannerfrgoog.model;

import android.content.Context;

/**
 * A item copied or cut for pasting: its database id, its title and whether it is copied (1) or
 * moved (2).
 */
public class PasteableItem implements IPasteable {
	/**
	 * Any int is stored as given, and nothing here limits it to 1 or 2.
	 */
	private int copyOrMove;
	private long id;
	private String name;
	private Context context;

	public int getCopyOrMove() {
		return copyOrMove;
	}

	public void setCopyOrMove(int copyOrMove) {
		this.copyOrMove = copyOrMove;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
