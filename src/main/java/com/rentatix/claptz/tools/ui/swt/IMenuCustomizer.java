package com.rentatix.claptz.tools.ui.swt;

import org.eclipse.swt.widgets.Menu;

/**
 * Fills a menu with its entries. Used for menus whose entries depend on the current state, such as
 * the popup menus made by {@link SWTStageTools#createDynamicPopupMenu}, which are emptied and
 * filled again each time they are shown.
 */
public interface IMenuCustomizer {

	/**
	 * Add the entries to <code>menu</code>.
	 * 
	 * @param menu
	 *            The (empty) menu to fill
	 */
	public void customizeMenu(Menu menu);
}
