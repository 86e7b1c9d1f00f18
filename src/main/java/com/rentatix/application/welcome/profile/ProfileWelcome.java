/*
 * Functor run that seeds the user's profile directory once from a "profile" folder in the working
 * directory. A preference flag, true by default, can switch the check off. A marker file in the
 * profile directory records that the check has run. perform returns null on every path, including
 * after an I/O error, which is only logged.
 */
package com.rentatix.application.welcome.profile;

import de.obvara.tools.environment.file.FileEnvironment;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.PreferencesFactory;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProfileWelcome implements IFunctor, IPreferencesSupport {

	public static final String ATTR_CHECK_ON_STARTUP = "CheckOnStartup";

	private IPreferences preferences;

	private static final Logger Log = PACKAGE.Log;

	protected IPreferences createPreferences() {
		// Preferences live in a child node named by getPreferencesName under the main preferences.
		return PreferencesFactory.get().getMain().node(getPreferencesName());
	}

	@Override
	public final IPreferences getPreferences() {
		// Created on first use and cached, so overriding createPreferences only takes effect
		// before the first call.
		if (preferences == null) {
			preferences = createPreferences();
		}
		return preferences;
	}

	protected String getPreferencesName() {
		return "profile"; //$NON-NLS-1$
	}

	public boolean isCheckOnStartup() {
		// An unset preference counts as true, so the copy is attempted unless the user turned it
		// off.
		return getPreferences().getBoolean(ATTR_CHECK_ON_STARTUP, true);
	}

	@Override
	public Object perform(IFunctorCall context)
			throws FunctorInvocationException {
		// user whishes to not copy profile on startup
		if (!isCheckOnStartup()) {
			return null;
		}
		try {
			File destFile = FileEnvironment.get().getProfileDir();
			if (!destFile.exists()) {
				destFile.mkdirs();
			}
			File checkFile = new File(destFile, ".profile.flag");
			// is it the first application start??!
			if (!checkFile.createNewFile()) {
				return null;
			}
			// copy default profile content if present
			File scrFile = new File(FileEnvironment.get().getWorkingDir(),
					"profile"); //$NON-NLS-1$
			if (!scrFile.exists()) {
				return null;
			}
			FileTools.copyRecursively(scrFile, destFile);
		} catch (IOException e) {
			// Failures creating the marker or copying are logged, and the page still returns null.
			Log.log(Level.WARNING, "error creating default profile content"); //$NON-NLS-1$
		}
		return null;
	}
}
