package com.rentatix.claptz.common.settings;

/**
 * Ids should be unique. SettingsPageNode keeps only the first page added for an id.
 */
public interface ISettingsPageFactory {

	/**
	 * The unique id of this page as given by the extension definition.
	 * 
	 * @return The id
	 */
	public String getId();

}
