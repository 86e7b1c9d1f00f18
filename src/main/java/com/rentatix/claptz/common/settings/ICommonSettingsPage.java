package com.rentatix.claptz.common.settings;

/**
 * An extension interface for the attributes provided by page factories.
 */
public interface ICommonSettingsPage extends ISettingsPage {

	/**
	 * Set the preference, properties page factory used to create the page.
	 * 
	 * @param factory
	 */
	public void setFactory(CommonSettingsPageFactory factory);

	/**
	 * Set the preference, properties page identifier used in the
	 * PreferenceOutlet or PropertiesOutlet.
	 * 
	 * @param id
	 */
	public void setId(String id);

	/**
	 * Set the preference, properties page identifier used in the
	 * PreferenceOutlet or PropertiesOutlet of the parent page.
	 * 
	 * @param parentId
	 */
	public void setParentId(String parentId);

}
