package com.rentatix.claptz.common.preferences.swt;

import com.rentatix.claptz.common.preferences.PreferencesContext;
import com.rentatix.claptz.common.settings.swt.SettingsDialog;
import com.rentatix.claptz.common.ui.IComponent;

import de.obvara.tools.preferences.PreferencesFactory;

import java.awt.HeadlessException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;

public class PreferencesDialog extends SettingsDialog {

	private static final Logger Log = PACKAGE.Log;

	public PreferencesDialog(IComponent parent, PreferencesContext context)
			throws HeadlessException {
		super(parent, context);
	}

	public PreferencesDialog(IComponent parent, PreferencesContext context,
			boolean shellStyle) throws HeadlessException {
		super(parent, context, shellStyle);
	}

	/**
	 * As part of okPressed, make sure that the preferences have truly been
	 * updated in the preferences system
	 */
	protected boolean isOkPressedOk() {
		// The backing store is flushed only after the superclass has accepted OK. A flush failure
		// is logged, but OK still succeeds.
		if (super.isOkPressedOk()) {
			// okPressed has succeeded
			// flush the backing store
			try {
				PreferencesFactory.get().getRoot().flush();
			} catch (BackingStoreException e) {
				Log.log(Level.WARNING,
						"error flushing preferences",
						e);
			}
			return true;
		}
		return false;
	}

}
