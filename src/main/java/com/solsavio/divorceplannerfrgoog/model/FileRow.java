/*
 * Plain holder for one exported row with no logic; unset strings stay null and unset numbers stay
 * 0, so a category row reads as item null, unchecked, with zero quantity and amount.
 */
package com.solsavio.divorceplannerfrgoog.model;

/**
 * One row of an exported list: a category row has only a category, an item row only the rest.
 */
public class FileRow {
	private String category;
	private String item;
	/**
	 * checked defaults to false, so an item row that never calls setChecked reads as unchecked.
	 */
	private boolean checked;
	private String notes;
	/**
	 * Quantity and measurement amount are floats, so a row can hold a fractional value such as
	 * 1.5.
	 */
	private float quantity;
	private float measurementAmount;
	private String measurementUnit;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public float getQuantity() {
		return quantity;
	}

	public void setQuantity(float quantity) {
		this.quantity = quantity;
	}

	public float getMeasurementAmount() {
		return measurementAmount;
	}

	public void setMeasurementAmount(float measurementAmount) {
		this.measurementAmount = measurementAmount;
	}

	public String getMeasurementUnit() {
		return measurementUnit;
	}

	public void setMeasurementUnit(String measurementUnit) {
		this.measurementUnit = measurementUnit;
	}
}
