package com.rentatix.claptz.common.settings;

import com.rentatix.claptz.common.ui.IComponentProvider;

import de.obvara.tools.presentation.IPresentationSupport;

/**
 * The protocol that must be provided by pages used in a settings outlet.
 */
public interface ISettingsPage extends IPresentationSupport, IComponentProvider {

	/**
	 * The context unique identifier of this page.
	 * 
	 * @return The id (by convention the page class name)
	 */
	public String getId();

	/**
	 * The id of the page this one nests under. If no earlier added page has that id, the page is
	 * attached where it is being added.
	 */
	public String getParentId();

	/**
	 * @return The settings context this page belongs to.
	 */
	public ISettingsContext getSettingsContext();

	/**
	 * @return <code>true</code> if this page should be treated as an advanced
	 *         page.
	 */
	public boolean isAdvancedSetting();

	/**
	 * Default pages are activated first. A node's own setDefault value overrides this.
	 */
	public boolean isDefault();

	/**
	 * Check if a settings page is visible in the outline of the dialog.
	 * 
	 * @return <code>true</code> if this page should be shown in the outline of
	 *         the dialog.
	 */
	public boolean isVisible();

	/**
	 * Sets the settings context this page belongs to.
	 * 
	 * @param settingsContext
	 */
	public void setSettingsContext(ISettingsContext settingsContext);

}
