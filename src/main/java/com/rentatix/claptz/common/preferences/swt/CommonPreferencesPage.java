package com.rentatix.claptz.common.preferences.swt;

import com.rentatix.claptz.common.preferences.ICommonPreferencesPage;
import com.rentatix.claptz.common.settings.swt.CommonSettingsPage;

import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.IPreferencesSyncher;
import de.obvara.tools.preferences.NullPreferences;

/**
 * A common implementation of a preferences page in SWT.
 * 
 */
public abstract class CommonPreferencesPage extends CommonSettingsPage
		implements
			ICommonPreferencesPage {

	private IPreferences preferences;

	public CommonPreferencesPage() {
		super();
	}

	public CommonPreferencesPage(String title) {
		super(title);
	}

	/**
	 * Without a preferences support, the page works on NullPreferences.
	 */
	protected IPreferences createPreferences() {
		if (getPreferencesSupport() == null) {
			return new NullPreferences();
		}
		return getPreferencesSupport().getPreferences();
	}

	/**
	 * Get the notional preferences associated with this page.
	 * 
	 * @return The preferences associated with this page.
	 */
	final public IPreferences getPreferences() {
		// Created lazily, only once. A syncher is asked to store its state before the preferences
		// are first created.
		if (preferences == null) {
			if (getPreferencesSupport() instanceof IPreferencesSyncher) {
				((IPreferencesSyncher) getPreferencesSupport())
						.preferencesStore();
			}
			preferences = createPreferences();
		}
		return preferences;
	}

	/**
	 * Subclasses my override this method in order to specify a preferences
	 * support for this page.
	 * 
	 * @return The preferences support for this page or <code>null</code>.
	 */
	protected IPreferencesSupport getPreferencesSupport() {
		return null;
	}

	/**
	 * Fill the controls of the page from the current values. Empty by default.
	 */
	protected void initializeValues() {
		// for extension
	}

	@Override
	protected boolean pageCommit() {
		// On commit a syncher is asked to restore its state. This page always reports success.
		if (getPreferencesSupport() instanceof IPreferencesSyncher) {
			((IPreferencesSyncher) getPreferencesSupport()).preferencesRestore();
		}
		return true;
	}

}
