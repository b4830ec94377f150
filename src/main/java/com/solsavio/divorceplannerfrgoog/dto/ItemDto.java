/*
 * Holds one item as plain strings for the sync JSON, filled and read only through its setters and
 * getters by SyncDto. Each value field has an Lmd partner with the same prefix, and the pair are
 * written and read as two separate keys, so either can be null without the other. An item names
 * its category by guid but carries only the Lmd of its list link, since its list is the ListDto
 * whose items hold it.
 */
package com.solsavio.divorceplannerfrgoog.dto;

/**
 * An item in the sync JSON; a field is sent with its last-modified time.
 */
public class ItemDto {
	private String itemGuid;
	private String categoryGuid;
	/**
	 * The category link has its own Lmd, apart from the title and other fields, so it is sent and
	 * read as its own key.
	 */
	private String categoryGuidLmd;
	private String listGuidLmd;
	private String title;
	private String titleLmd;
	private String sortOrder;
	private String sortOrderLmd;
	/**
	 * Notes may be null; a null value is left out of the JSON and comes back as null when the key
	 * is absent.
	 */
	private String notes;
	private String notesLmd;
	/**
	 * Quantity and measurement amount are text here, whereas ItemList holds them as floats;
	 * SyncDto copies the text as is and never parses it.
	 */
	private String quantity;
	private String quantityLmd;
	private String measurementAmount;
	private String measurementAmountLmd;
	private String measurementUnit;
	private String measurementUnitLmd;
	/**
	 * Status and state are two separate values, each with its own key and Lmd; SyncDto never maps
	 * one onto the other.
	 */
	private String status;
	private String statusLmd;
	private String state;
	private String stateLmd;

	public String getItemGuid() {
		return itemGuid;
	}

	public void setItemGuid(String itemGuid) {
		this.itemGuid = itemGuid;
	}

	public String getCategoryGuid() {
		return categoryGuid;
	}

	public void setCategoryGuid(String categoryGuid) {
		this.categoryGuid = categoryGuid;
	}

	public String getCategoryGuidLmd() {
		return categoryGuidLmd;
	}

	public void setCategoryGuidLmd(String categoryGuidLmd) {
		this.categoryGuidLmd = categoryGuidLmd;
	}

	public String getListGuidLmd() {
		return listGuidLmd;
	}

	public void setListGuidLmd(String listGuidLmd) {
		this.listGuidLmd = listGuidLmd;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleLmd() {
		return titleLmd;
	}

	public void setTitleLmd(String titleLmd) {
		this.titleLmd = titleLmd;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getSortOrderLmd() {
		return sortOrderLmd;
	}

	public void setSortOrderLmd(String sortOrderLmd) {
		this.sortOrderLmd = sortOrderLmd;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotesLmd() {
		return notesLmd;
	}

	public void setNotesLmd(String notesLmd) {
		this.notesLmd = notesLmd;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getQuantityLmd() {
		return quantityLmd;
	}

	public void setQuantityLmd(String quantityLmd) {
		this.quantityLmd = quantityLmd;
	}

	public String getMeasurementAmount() {
		return measurementAmount;
	}

	public void setMeasurementAmount(String measurementAmount) {
		this.measurementAmount = measurementAmount;
	}

	public String getMeasurementAmountLmd() {
		return measurementAmountLmd;
	}

	public void setMeasurementAmountLmd(String measurementAmountLmd) {
		this.measurementAmountLmd = measurementAmountLmd;
	}

	public String getMeasurementUnit() {
		return measurementUnit;
	}

	public void setMeasurementUnit(String measurementUnit) {
		this.measurementUnit = measurementUnit;
	}

	public String getMeasurementUnitLmd() {
		return measurementUnitLmd;
	}

	public void setMeasurementUnitLmd(String measurementUnitLmd) {
		this.measurementUnitLmd = measurementUnitLmd;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusLmd() {
		return statusLmd;
	}

	public void setStatusLmd(String statusLmd) {
		this.statusLmd = statusLmd;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStateLmd() {
		return stateLmd;
	}

	public void setStateLmd(String stateLmd) {
		this.stateLmd = stateLmd;
	}
}
