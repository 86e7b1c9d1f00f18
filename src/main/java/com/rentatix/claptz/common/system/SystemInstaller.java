/*
 * Applies "property" elements contributed through an extension to the JVM system properties and
 * hands any other element to the superclass. The usage attribute, defaulting to "always" when
 * absent, chooses the behaviour: "always" overwrites, "optional" sets only an unset key, "never"
 * leaves it alone, and any other value just logs a warning. Each change is logged at INFO.
 */
package com.rentatix.claptz.common.system;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.string.StringTools;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

public class SystemInstaller extends ExtensionPointInstallerAdapter {

	@SuppressWarnings("hiding")
	private static final Logger Log = PACKAGE.Log;

	public static final String XE_PROPERTY = "property";

	public static final String EA_KEY = "key";

	public static final String EA_VALUE = "value";

	public static final String EA_USAGE = "usage";

	public static final String XP_SYSTEM = "com.rentatix.claptz.system";

	@Override
	protected void basicInstall(IExtension extension, Element element) {
		if (XE_PROPERTY.equals(element.getName())) {
			String key = element.attributeValue(EA_KEY, "");
			String value = element.attributeValue(EA_VALUE, "");
			String usage = element.attributeValue(EA_USAGE, "always");
			// Read before any write, so the log can show the previous value and "optional" can
			// tell whether the key is already set.
			String last = System.getProperty(key, null);
			if ("always".equals(usage)) { //$NON-NLS-1$
				System.setProperty(key, value);
				if (last == null) {
					Log.log(Level.INFO,
							"set system property '" + key + "' to '" + value + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				} else {
					Log.log(Level.INFO,
							"change system property '" + key + "' from '" + last + "' to '" + value + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				}
			} else if ("optional".equals(usage)) { //$NON-NLS-1$
				// With "optional" a value already set elsewhere wins; for example, a key given on
				// the command line is kept and only logged.
				if (last == null) {
					System.setProperty(key, value);
					Log.log(Level.INFO,
							"set system property '" + key + "' to '" + value + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				} else {
					Log.log(Level.INFO,
							"keeep system property '" + key + "' as '" + last + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			} else if ("never".equals(usage)) { //$NON-NLS-1$
				// ignore
			} else {
				// An unknown usage value leaves the property untouched.
				Log.log(Level.WARNING,
						StringTools.safeString(extension) + " element '" + XE_PROPERTY + "' usage '" + usage + "' "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
		} else {
			super.basicInstall(extension, element);
		}
	}

}
