package com.rentatix.claptz.common.preferences;

import com.rentatix.claptz.common.settings.ICommonSettingsPage;

/**
 * A preferences page that is also a common settings page.
 * 
 *
 */
public interface ICommonPreferencesPage extends ICommonSettingsPage, IPreferencesPage {
}
