package com.rentatix.claptz.common.preferences.swt;

/**
 * An entry of a choice: the label shown and the value stored.
 */
public interface IListItem {

	public String getLabel();

	public String getValue();
}
