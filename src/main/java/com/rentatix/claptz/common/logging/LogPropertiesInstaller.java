/*
 * Installs logging configuration from extensions. The value attribute of a "properties" element is
 * read as properties text and passed to the JDK LogManager, which replaces its current
 * configuration. Any other element goes to the adapter's default handling.
 */
package com.rentatix.claptz.common.logging;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.main.Stage;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.dom4j.Element;

public class LogPropertiesInstaller extends ExtensionPointInstallerAdapter {
	private static final Logger Log = PACKAGE.Log;

	public static final String XE_PROPERTIES = "properties";
	/**
	 * log properties as a string
	 */
	public static final String EA_VALUE = "value";

	public static final String XP_PROPERTIES = "com.rentatix.claptz.logging.properties";

	public LogPropertiesInstaller() {
		super();
	}

	@Override
	protected void basicInstall(IExtension extension, Element xmlExtension) {
		if (XE_PROPERTIES.equals(xmlExtension.getName())) {
			String value = xmlExtension.attributeValue(EA_VALUE, "");
			// The nologconfig command-line option disables this and leaves the existing logging
			// configuration untouched.
			if (Stage.get().getCommandline().getOption("nologconfig") != null) {
				return;
			}
			// Backslashes become forward slashes first because properties parsing treats a
			// backslash as an escape. Without this, a path such as C:\logs\app.log would lose its
			// separators.
			value = value.replace('\\', '/');
			ByteArrayInputStream bais = new ByteArrayInputStream(value.getBytes());
			try {
				LogManager.getLogManager().readConfiguration(bais);
			} catch (Exception e) {
				log(Log, Level.SEVERE, extension, xmlExtension, "error installing extension",
						e);
			}
		} else {
			super.basicInstall(extension, xmlExtension);
		}
	}
}
