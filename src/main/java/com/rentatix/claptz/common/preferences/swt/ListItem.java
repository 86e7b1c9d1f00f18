/*
 * Mutable label and value pair filled through its setters; both stay null until set.
 */
package com.rentatix.claptz.common.preferences.swt;

/**
 * A plain entry of a choice.
 */
public class ListItem implements IListItem {

	private String label;

	private String value;

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
