package com.rentatix.claptz.common.properties;

import com.rentatix.claptz.common.settings.ICommonSettingsPage;

/**
 * A settings page that is also a properties page.
 */
public interface ICommonPropertiesPage extends ICommonSettingsPage, IPropertiesPage {
}
