package com.rentatix.claptz.common.settings;

import de.obvara.tools.presentation.IPresentationSupport;

public interface ISettingsContext extends IPresentationSupport {

	/**
	 * @return The node to be initially activated
	 */
	public SettingsPageNode getDefaultNode();

	/**
	 * @return The last active node in this context
	 */
	public SettingsPageNode getLastActiveNode();

	/**
	 * @return The root node for all properties pages stored in this context
	 */
	public SettingsPageNode getRootNode();

	/**
	 * In SettingsContext this is null until setSettingsContainer is called.
	 */
	public ISettingsContainer getSettingsContainer();

	/**
	 * Check if there is at least one node that is marked as advanced setting.
	 * 
	 * @return <code>true</code> if there is at least one node that is marked as
	 *         advanced setting
	 */
	public boolean hasAdvancedSettings();

	/**
	 * @return Returns the disabled.
	 */
	public boolean isDisabled();

	/**
	 * @return <code>true</code> if the user should be shown a button to
	 *         switch between the different advanced setting levels.
	 */
	public boolean isShowAdvancedSettings();

	/**
	 * SettingsContext ignores null, so the previous last active node is kept.
	 */
	public void setLastActiveNode(SettingsPageNode node);

	/**
	 * @param settingsContainer
	 *            The settingsContainer to set.
	 */
	public void setSettingsContainer(ISettingsContainer settingsContainer);

	/**
	 * SettingsContext stores this flag statically, so setting it on one context changes it for all
	 * contexts.
	 */
	public void setShowAdvancedSettings(boolean showAdvancedSettings);

}
