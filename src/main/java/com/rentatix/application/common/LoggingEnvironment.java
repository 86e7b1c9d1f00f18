/*
 * Applies a stored log-level preference to the root logger. One shared instance, from get, lazily
 * opens the "logging" node of the main preferences; start remembers the root logger's current
 * level as a fallback and applies the stored level, and setLogLevel writes a new value and
 * reapplies it at once. Storing back to preferences does nothing.
 */
package com.rentatix.application.common;

import de.obvara.tools.enumeration.common.EnumLogLevel;
import de.obvara.tools.logging.LogTools;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.IPreferencesSyncher;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.preferences.PreferencesTools;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggingEnvironment implements IPreferencesSupport,
		IPreferencesSyncher {

	static private LoggingEnvironment Active;

	/**
	 * Created on the first call and returned unchanged afterwards.
	 */
	static public LoggingEnvironment get() {
		if (Active == null) {
			Active = new LoggingEnvironment();
		}
		return Active;
	}

	private IPreferences preferences;

	private Level initialLevel = Level.INFO;

	public static final String PREF_LOGLEVEL = "logLevel";

	protected LoggingEnvironment() {
		super();
	}

	/**
	 * @return The preferences node for this environment.
	 */
	protected IPreferences createPreferences() {
		return PreferencesFactory.get().getMain().node(getPreferencesName());
	}

	/**
	 * @return The {@link EnumLogLevel} set
	 */
	public EnumLogLevel getLogLevel() {
		return (EnumLogLevel) PreferencesTools.getEnumItem(getPreferences(),
				EnumLogLevel.META, PREF_LOGLEVEL);
	}

	public IPreferences getPreferences() {
		if (preferences == null) {
			preferences = createPreferences();
		}
		return preferences;
	}

	/**
	 * @return the name of the preference node for this class
	 */
	public String getPreferencesName() {
		return "logging"; //$NON-NLS-1$
	}

	public void preferencesRestore() {
		preferencesRestore(getPreferences());
	}

	protected void preferencesRestore(IPreferences preferences) {
		// An unset entry reads as OFF, and OFF, stored or defaulted, becomes the level captured in
		// start; a stored "WARNING" gives Level.WARNING, and a name Level.parse rejects throws
		// IllegalArgumentException.
		Level level = Level.parse(preferences.get(PREF_LOGLEVEL, Level.OFF
				.toString()));
		if (level == Level.OFF) {
			level = initialLevel;
		}
		Logger rootLogger = Logger.getLogger("");
		if (rootLogger.getLevel() != level) {
			LogTools.setFileHandlerLevel(rootLogger, level);
		}
	}

	public void preferencesStore() {
		preferencesStore(getPreferences());
	}

	protected void preferencesStore(IPreferences preferences) {
		// nothing for now
	}

	public void setLogLevel(EnumLogLevel value) {
		// The enum id is later read by Level.parse, so it must be a level name or number that
		// parse accepts.
		getPreferences().put(PREF_LOGLEVEL, value.getId());
		preferencesRestore();
	}

	public void start() {
		initialLevel = Logger.getLogger("").getLevel();
		preferencesRestore();
	}

}
