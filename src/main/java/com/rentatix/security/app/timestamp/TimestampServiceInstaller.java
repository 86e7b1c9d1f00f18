/*
 * Extension point installer that keeps TimestampServiceRegistry in step with "service" elements.
 * For each such element it creates the configured ITimestampService. On install it registers the
 * service; on delete it unregisters the registered service with the same id; on update it
 * re-registers only if that id is already registered. Each created object is attached to the
 * extension through the matching ExtensionTools call, and creation failures are logged as severe.
 * Elements with any other name go to the superclass.
 */
package com.rentatix.security.app.timestamp;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.security.app.timestamp.ITimestampService;
import de.obvara.security.app.timestamp.TimestampServiceRegistry;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

public class TimestampServiceInstaller extends ExtensionPointInstallerAdapter {
	public static final String XP_TIMESTAMPSERVICES = "com.rentatix.security.timestamp.services"; //$NON-NLS-1$

	public static final String XE_TIMESTAMPSERVICE = "service"; //$NON-NLS-1$

	private static final Logger Log = PACKAGE.Log;

	public TimestampServiceInstaller() {
		super();
	}

	@Override
	protected void basicInstall(IExtension extension, Element configElement) {
		if (XE_TIMESTAMPSERVICE.equals(configElement.getName())) {
			try {
				ITimestampService service = (ITimestampService) ExtensionTools.createObject(extension, configElement,
						ITimestampService.class);
				TimestampServiceRegistry.get().registerService(service);
				ExtensionTools.attachObjectInsert(extension, service);
			} catch (ObjectCreationException e) {
				log(Log, Level.SEVERE, extension, configElement, "error installing extension", e); //$NON-NLS-1$
			}
		} else {
			super.basicInstall(extension, configElement);
		}
	}

	@Override
	protected void basicInstallDelete(IExtension extension, Element configElement) {
		if (XE_TIMESTAMPSERVICE.equals(configElement.getName())) {
			try {
				ITimestampService service = (ITimestampService) ExtensionTools.createObject(extension, configElement,
						ITimestampService.class);
				// A fresh instance is created only to read its id; the instance found in the
				// registry is the one removed, and nothing is unregistered if none is found.
				ITimestampService unregister = TimestampServiceRegistry.get().lookupService(service.getId());
				if (unregister != null) {
					TimestampServiceRegistry.get().unregisterService(unregister);
				}
				ExtensionTools.attachObjectDelete(extension, service);
			} catch (ObjectCreationException e) {
				log(Log, Level.SEVERE, extension, configElement, "error installing extension", e); //$NON-NLS-1$
			}
		} else {
			super.basicInstallDelete(extension, configElement);
		}
	}

	@Override
	protected void basicInstallUpdate(IExtension extension, Element configElement) {
		if (XE_TIMESTAMPSERVICE.equals(configElement.getName())) {
			try {
				ITimestampService service = (ITimestampService) ExtensionTools.createObject(extension, configElement,
						ITimestampService.class);
				// An update for a service id that is not yet in the registry does not register it.
				if (TimestampServiceRegistry.get().lookupService(service.getId()) != null) {
					TimestampServiceRegistry.get().registerService(service);
				}
				ExtensionTools.attachObjectUpdate(extension, service);
			} catch (ObjectCreationException e) {
				log(Log, Level.SEVERE, extension, configElement, "error installing extension", e); //$NON-NLS-1$
			}
		} else {
			super.basicInstallUpdate(extension, configElement);
		}
	}
}
