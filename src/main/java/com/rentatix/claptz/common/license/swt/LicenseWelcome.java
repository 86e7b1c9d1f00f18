package com.rentatix.claptz.common.license.swt;

import com.rentatix.claptz.common.license.ClaptzLicenseTools;
import com.rentatix.claptz.common.ui.Dialog;
import com.rentatix.claptz.common.ui.MessageDialog;
import com.rentatix.claptz.common.ui.Toolkit;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.license.License;
import de.obvara.tools.license.LicenseRepository;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.string.StringTools;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;

/**
 * Display warnings on licenses about to expire.
 */
public class LicenseWelcome implements IFunctor, IPreferencesSupport {
	public static final String ATTR_CHECK_ON_STARTUP = "CheckOnStartup"; //$NON-NLS-1$

	private static final Logger Log = PACKAGE.Log;

	/**
	 * The range we check within
	 */
	private static long CHECK_RANGE_DAYS = 30;

	/**
	 * The range we check within in milliseconds
	 */
	private static long CHECK_RANGE_MILLIS = 86400000L
			* CHECK_RANGE_DAYS;

	private static final MessageBundle Msg = PACKAGE.Messages;

	private IPreferences preferences;

	protected IPreferences createPreferences() {
		return PreferencesFactory.get().getMain().node(getPreferencesName());
	}

	public final IPreferences getPreferences() {
		if (preferences == null) {
			preferences = createPreferences();
		}
		return preferences;
	}

	protected String getPreferencesName() {
		return "licensewarning"; //$NON-NLS-1$
	}

	public boolean isCheckOnStartup() {
		return getPreferences().getBoolean(ATTR_CHECK_ON_STARTUP, true);
	}

	public Object perform(IFunctorCall call)
			throws FunctorInvocationException {
		if (!isCheckOnStartup()) {
			return null;
		}
		Date dateNow = new Date();
		Date dateRangeEnd = new Date(dateNow.getTime() + CHECK_RANGE_MILLIS);

		IPreferences root = getPreferences().node(
				"licensesignore"); //$NON-NLS-1$
		IPreferences[] children = root.children();
		// will hold the keys we ignore in this call
		Set keysIgnore = new HashSet();
		// we remove all ignore prefs, the active ones will be re created at the
		// end
		// of this method
		for (int i = 0; i < children.length; i++) {
			IPreferences p = children[i];
			keysIgnore.add(p.get("key")); //$NON-NLS-1$
			try {
				p.removeNode();
			} catch (BackingStoreException e) {
				// do nothing here
			}
		}
		// keys of licenses about to expire that are ignored, stored again
		// when finished
		Set keysKnown = new HashSet();
		License[] licenses = LicenseRepository.get()
				.getLicenses();
		for (int i = 0; i < licenses.length; i++) {
			License license = licenses[i];
			// dont wory about licenses that are already expired or not
			// expiring within the range
			if (license.getValidTo() == null
					|| license.getValidTo().before(dateNow)
					|| !license.getValidTo().before(dateRangeEnd)) {
				continue;
			}
			Log
					.log(Level.WARNING,
							"license '" + StringTools.safeString(license) + "' about to expire"); //$NON-NLS-1$ //$NON-NLS-2$
			if (keysIgnore.contains(license.getKeyString())) {
				keysKnown.add(license.getKeyString());
			} else {
				reportLicense(license, keysKnown);
			}
		}
		// store the ignored keys again
		int i = 0;
		for (Iterator iterator = keysKnown.iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			IPreferences p = root.node("no_" + i); //$NON-NLS-1$
			p.put("key", key); //$NON-NLS-1$
			i++;
		}
		return null;
	}

	/**
	 * Report a single license to expire.
	 */
	protected void reportLicense(License license, Set<String> keysIgnore) {
		if (Toolkit.get().isSilent()) {
			return;
		}
		String key = license.getKeyString();
		if (keysIgnore.contains(key)) {
			return;
		}
		String productName = ClaptzLicenseTools.getProductName(license);
		String licensePropertiesString = license.toString();
		Dialog box = MessageDialog
				.createProceed(
						null,
						Msg.getString("LicenseWelcome.ReportTitle"), Msg.getString("LicenseWelcome.ReportMessage", new Object[] { productName, licensePropertiesString, license.getValidTo() }), null, false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		box.open();
		if (box.isToggleValue()) {
			keysIgnore.add(key);
		}
	}
}
