package com.rentatix.claptz.common.preferences;

import com.rentatix.claptz.common.settings.ISettingsPage;

/**
 * A preferences page is a special type of a settings page.
 * 
 *
 */
public interface IPreferencesPage extends ISettingsPage {
}
