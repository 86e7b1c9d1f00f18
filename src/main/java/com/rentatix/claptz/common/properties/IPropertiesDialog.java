/*
 * Marker type for settings dialogs that show properties pages; it adds no members.
 */
package com.rentatix.claptz.common.properties;

import com.rentatix.claptz.common.settings.ISettingsDialog;

public interface IPropertiesDialog extends ISettingsDialog {

}
