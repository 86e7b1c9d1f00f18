/*
 * Settings page that can say whether it supports a PropertiesContext and create detail pages for
 * one.
 */
package com.rentatix.claptz.common.properties;

import com.rentatix.claptz.common.settings.ISettingsPage;

public interface IPropertiesPage extends ISettingsPage {

	public void createDetailPages(PropertiesContext context);

	public boolean supports(PropertiesContext context);

}
