/*
 * Installs notification sinks declared as sink elements of the XP_SINKS extension point.
 * Installing creates the sink object from the extension configuration, registers it with the
 * JMXNotificationBroker and attaches it to the extension; delete and update resolve the previously
 * installed sink through lookupObject. Elements with other names go to the adapter's default
 * handling.
 */
package com.rentatix.jmx.notification;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionConfigurable;

import de.obvara.tools.dom4j.IElementConfigurable;
import de.obvara.tools.jmx.IJMXNotificationSink;
import de.obvara.tools.jmx.JMXNotificationBroker;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

public class NotificationSinkInstaller extends ExtensionPointInstallerAdapter {

	public static final String XE_SINK = "sink"; //$NON-NLS-1$

	private static final Logger Log = PACKAGE.Log;

	/**
	 * This extension point is used to register notification sinks.
	 */
	public static final String XP_SINKS = "com.rentatix.claptz.notification.sinks"; //$NON-NLS-1$

	@Override
	protected void basicInstall(IExtension extension, Element config) {
		if (XE_SINK.equals(config.getName())) {
			try {
				IJMXNotificationSink sink = (IJMXNotificationSink) ExtensionTools.createObject(extension, config,
						IJMXNotificationSink.class);
				// Attached only after broker registration succeeds; any failure is logged as
				// SEVERE and not passed on.
				JMXNotificationBroker.get().addNotificationSink(sink);
				ExtensionTools.attachObjectInsert(extension, sink);
			} catch (Exception e) {
				log(Log, Level.SEVERE, extension, config,
						"error creating object", e); //$NON-NLS-1$
			}
		} else {
			super.basicInstall(extension, config);
		}
	}

	@Override
	protected void basicInstallDelete(IExtension extension, Element config) {
		if (XE_SINK.equals(config.getName())) {
			IJMXNotificationSink sink = (IJMXNotificationSink)lookupObject(extension, config);
			if (sink == null) {
				log(Log, Level.SEVERE, extension, config,
						"no extension found", null); //$NON-NLS-1$
				return;
			}
			// Broker removal errors are swallowed so the sink is still detached from the
			// extension.
			try {
				JMXNotificationBroker.get().removeNotificationSink(sink);
			} catch (Exception e) {
			}
			ExtensionTools.attachObjectDelete(extension, sink);
		} else {
			super.basicInstallDelete(extension, config);
		}
	}

	@Override
	protected void basicInstallUpdate(IExtension extension, Element config) {
		if (XE_SINK.equals(config.getName())) {
			try {
				IJMXNotificationSink sink = (IJMXNotificationSink)lookupObject(extension, config);
				if (sink == null) {
					log(Log, Level.SEVERE, extension, config,
							"no extension found", null); //$NON-NLS-1$
					return;
				}
				// IExtensionConfigurable is preferred because it also receives the extension;
				// sinks with neither interface are only marked as updated.
				if (sink instanceof IExtensionConfigurable) {
					((IExtensionConfigurable) sink).configure(extension,
							config);
				} else if (sink instanceof IElementConfigurable) {
					((IElementConfigurable) sink).configure(config);
				}
				ExtensionTools.attachObjectUpdate(extension, sink);
			} catch (Exception e) {
				log(Log, Level.SEVERE, extension, config,
						"error creating notification handler", e); //$NON-NLS-1$
			}
		} else {
			super.basicInstallUpdate(extension, config);
		}
	}

	/**
	 * Finds the sink installed for an element; here it returns null for every input, which delete
	 * and update report as not found.
	 */
	protected Object lookupObject(IExtension extension, Element config) {
		return null;
	}

}
