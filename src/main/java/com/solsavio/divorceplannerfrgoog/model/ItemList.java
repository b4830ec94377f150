/*
 * Holds one item row in memory with typed values. Most synced values come as a triple of the
 * value, a long Delta and a long Lmd, and the links to the item's category and list have the same
 * triple. state and status are separate ints, quantity and measurement amount are floats, and a
 * new object starts with every number at 0 and every string null. ItemDto carries the same values
 * as text, so converting between them means parsing and formatting each one.
 */
package com.solsavio.divorceplannerfrgoog.model;

/**
 * An item row of dpfr_list; itemId is its I_ID.
 */
public class ItemList {
	/**
	 * id is a long apart from the string itemId; the two are set independently.
	 */
	private long id;
	private String itemId;
	/**
	 * maxDelta is a stored value of its own; this class does not keep it in step with the
	 * per-field Delta values.
	 */
	private long maxDelta;
	/**
	 * categoryLinkId is a string, like ItemDto's categoryGuid; its Delta and Lmd follow it.
	 */
	private String categoryLinkId;
	private long categoryLinkIdDelta;
	private long categoryLinkIdLmd;
	/**
	 * myListsLinkId ties the item to its list and, unlike ItemDto, stores the link value itself
	 * and not only its Lmd.
	 */
	private String myListsLinkId;
	private long myListsLinkIdDelta;
	private long myListsLinkIdLmd;
	private String title;
	private long titleDelta;
	private long titleLmd;
	/**
	 * state and status are distinct ints, each with its own Delta and Lmd, so changing one leaves
	 * the other's counters untouched.
	 */
	private int state;
	private long stateDelta;
	private long stateLmd;
	/**
	 * order is an int here; ItemDto's sortOrder is text.
	 */
	private int order;
	private long orderDelta;
	private long orderLmd;
	/**
	 * notes may be null; its Delta and Lmd are longs that start at 0.
	 */
	private String notes;
	private long notesDelta;
	private long notesLmd;
	/**
	 * quantity is a float, so a value such as 2.5 fits, and it is 0 when never set; a float holds
	 * about seven significant digits.
	 */
	private float quantity;
	private long quantityDelta;
	private long quantityLmd;
	/**
	 * measurementAmount is a float too and pairs with the string measurementUnit below; the two
	 * have separate counters, so either can change alone.
	 */
	private float measurementAmount;
	private long measurementAmountDelta;
	private long measurementAmountLmd;
	/**
	 * measurementUnit is free text; no set of allowed values is enforced here.
	 */
	private String measurementUnit;
	private long measurementUnitDelta;
	private long measurementUnitLmd;
	private int status;
	private long statusDelta;
	private long statusLmd;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public long getMaxDelta() {
		return maxDelta;
	}

	public void setMaxDelta(long maxDelta) {
		this.maxDelta = maxDelta;
	}

	public String getCategoryLinkId() {
		return categoryLinkId;
	}

	public void setCategoryLinkId(String categoryLinkId) {
		this.categoryLinkId = categoryLinkId;
	}

	public long getCategoryLinkIdDelta() {
		return categoryLinkIdDelta;
	}

	public void setCategoryLinkIdDelta(long categoryLinkIdDelta) {
		this.categoryLinkIdDelta = categoryLinkIdDelta;
	}

	public long getCategoryLinkIdLmd() {
		return categoryLinkIdLmd;
	}

	public void setCategoryLinkIdLmd(long categoryLinkIdLmd) {
		this.categoryLinkIdLmd = categoryLinkIdLmd;
	}

	public String getMyListsLinkId() {
		return myListsLinkId;
	}

	public void setMyListsLinkId(String myListsLinkId) {
		this.myListsLinkId = myListsLinkId;
	}

	public long getMyListsLinkIdDelta() {
		return myListsLinkIdDelta;
	}

	public void setMyListsLinkIdDelta(long myListsLinkIdDelta) {
		this.myListsLinkIdDelta = myListsLinkIdDelta;
	}

	public long getMyListsLinkIdLmd() {
		return myListsLinkIdLmd;
	}

	public void setMyListsLinkIdLmd(long myListsLinkIdLmd) {
		this.myListsLinkIdLmd = myListsLinkIdLmd;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getTitleDelta() {
		return titleDelta;
	}

	public void setTitleDelta(long titleDelta) {
		this.titleDelta = titleDelta;
	}

	public long getTitleLmd() {
		return titleLmd;
	}

	public void setTitleLmd(long titleLmd) {
		this.titleLmd = titleLmd;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getStateDelta() {
		return stateDelta;
	}

	public void setStateDelta(long stateDelta) {
		this.stateDelta = stateDelta;
	}

	public long getStateLmd() {
		return stateLmd;
	}

	public void setStateLmd(long stateLmd) {
		this.stateLmd = stateLmd;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public long getOrderDelta() {
		return orderDelta;
	}

	public void setOrderDelta(long orderDelta) {
		this.orderDelta = orderDelta;
	}

	public long getOrderLmd() {
		return orderLmd;
	}

	public void setOrderLmd(long orderLmd) {
		this.orderLmd = orderLmd;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public long getNotesDelta() {
		return notesDelta;
	}

	public void setNotesDelta(long notesDelta) {
		this.notesDelta = notesDelta;
	}

	public long getNotesLmd() {
		return notesLmd;
	}

	public void setNotesLmd(long notesLmd) {
		this.notesLmd = notesLmd;
	}

	public float getQuantity() {
		return quantity;
	}

	public void setQuantity(float quantity) {
		this.quantity = quantity;
	}

	public long getQuantityDelta() {
		return quantityDelta;
	}

	public void setQuantityDelta(long quantityDelta) {
		this.quantityDelta = quantityDelta;
	}

	public long getQuantityLmd() {
		return quantityLmd;
	}

	public void setQuantityLmd(long quantityLmd) {
		this.quantityLmd = quantityLmd;
	}

	public float getMeasurementAmount() {
		return measurementAmount;
	}

	public void setMeasurementAmount(float measurementAmount) {
		this.measurementAmount = measurementAmount;
	}

	public long getMeasurementAmountDelta() {
		return measurementAmountDelta;
	}

	public void setMeasurementAmountDelta(long measurementAmountDelta) {
		this.measurementAmountDelta = measurementAmountDelta;
	}

	public long getMeasurementAmountLmd() {
		return measurementAmountLmd;
	}

	public void setMeasurementAmountLmd(long measurementAmountLmd) {
		this.measurementAmountLmd = measurementAmountLmd;
	}

	public String getMeasurementUnit() {
		return measurementUnit;
	}

	public void setMeasurementUnit(String measurementUnit) {
		this.measurementUnit = measurementUnit;
	}

	public long getMeasurementUnitDelta() {
		return measurementUnitDelta;
	}

	public void setMeasurementUnitDelta(long measurementUnitDelta) {
		this.measurementUnitDelta = measurementUnitDelta;
	}

	public long getMeasurementUnitLmd() {
		return measurementUnitLmd;
	}

	public void setMeasurementUnitLmd(long measurementUnitLmd) {
		this.measurementUnitLmd = measurementUnitLmd;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getStatusDelta() {
		return statusDelta;
	}

	public void setStatusDelta(long statusDelta) {
		this.statusDelta = statusDelta;
	}

	public long getStatusLmd() {
		return statusLmd;
	}

	public void setStatusLmd(long statusLmd) {
		this.statusLmd = statusLmd;
	}
}
