package com.rentatix.claptz.common.preferences.swt;

import java.util.List;

/**
 * Gives the entries of a choice.
 */
public interface IListItemProvider {

	public List<IListItem> getListItems();
}
