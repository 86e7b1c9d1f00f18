/*
 * These are the dialog operations the properties tools use to open, reuse and retarget a dialog.
 */
package com.rentatix.claptz.common.settings;

public interface ISettingsDialog {

	boolean isDisposed();

	void apply();
	void setSettingsContext(ISettingsContext settingsContext);
	int open();
}
