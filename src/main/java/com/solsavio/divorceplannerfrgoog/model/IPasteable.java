/*
 * Gives paste code one shape for all three kinds: a copy-or-move int, an id, a name, and a setter
 * for a Context.
 */
package com.solsavio.divorceplannerfrgoog.model;

import android.content.Context;

/**
 * The list, category or item waiting in the copy/move table to be pasted.
 */
public interface IPasteable {

	int getCopyOrMove();

	void setCopyOrMove(int copyOrMove);

	long getId();

	void setId(long id);

	String getName();

	void setName(String name);

	void setContext(Context context);
}
