/*
 * Turns "service" elements of the timestamp services extension point into device objects and adds
 * them to, removes them from or re-registers them with the device's own provider. Each of the
 * three handlers first swaps one specific class name in the element's "class" attribute for the
 * HTTP timestamp device class. It then builds the device from the element through ElementTools,
 * using the extension's provider. Elements with any other name go to the superclass. A creation
 * failure is logged at SEVERE and the handler returns null.
 */
package com.rentatix.security.app.deprecated;

import com.rentatix.security.app.timestamp.PACKAGE;

import de.obvara.claptz.IExtension;
import de.obvara.claptz.impl.ExtensionPointHandlerAdapter;
import de.obvara.security.device.common.CommonDevice;
import de.obvara.security.device.common.CommonDeviceProvider;
import de.obvara.tools.infoset.ElementTools;
import de.obvara.tools.infoset.IElement;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An Extension Point Handler that creates timestamp service devices from their extension points and registers them
 * with their device provider.
 * 
 */
public class TimestampServiceInstaller extends ExtensionPointHandlerAdapter {

	public static final String XP_TIMESTAMPSERVICES = "com.rentatix.security.timestamp.services";

	public static final String XE_TIMESTAMPSERVICE = "service";

	private static final Logger Log = PACKAGE.Log;

	@Override
	protected Object basicInstallDelete(IExtension extension, IElement tagExtension) {
		if (XE_TIMESTAMPSERVICE.equals(tagExtension.getName())) {
			try {
				String ATTR_CLASS = tagExtension.attributeValue("class", null);
				// The rewritten value is stored back on the element so that createObject below
				// builds the device class. Any other value is written back unchanged.
				if ("com.rentatix.security.app.timestamp.http.HTTPTimestampService".equals(ATTR_CLASS)) {
					ATTR_CLASS = "de.obvara.security.device.httptimestamp.device.HttpTimestampDevice";
				}
				tagExtension.setAttributeValue("class", ATTR_CLASS);

				// A new device is built here only to learn its id and provider. The one that gets
				// unregistered is the device already registered under that id.
				CommonDevice device =
						(CommonDevice) ElementTools.createObject(tagExtension, CommonDevice.class,
								extension.getProvider());
				CommonDeviceProvider dp = (CommonDeviceProvider) device.getDeviceProvider();
				CommonDevice cd = dp.lookupDevice(device.getId());
				// If no device is registered under the id, nothing changes, but the new device is
				// still returned.
				if (cd != null) {
					dp.unregisterDevice(cd);
				}
				return device;
			} catch (ObjectCreationException e) {
				log(Log, Level.SEVERE, extension, tagExtension, "error installing extension", e);
			}
			// Reached only after a creation failure has been logged.
			return null;
		}
		return super.basicInstallDelete(extension, tagExtension);
	}

	@Override
	protected Object basicInstallInsert(IExtension extension, IElement tagExtension) {
		if (XE_TIMESTAMPSERVICE.equals(tagExtension.getName())) {
			try {
				String ATTR_CLASS = tagExtension.attributeValue("class", null);
				if ("com.rentatix.security.app.timestamp.http.HTTPTimestampService".equals(ATTR_CLASS)) {
					ATTR_CLASS = "de.obvara.security.device.httptimestamp.device.HttpTimestampDevice";
				}
				tagExtension.setAttributeValue("class", ATTR_CLASS);

				// Registers without first checking whether the id is already known.
				CommonDevice device =
						(CommonDevice) ElementTools.createObject(tagExtension, CommonDevice.class,
								extension.getProvider());
				((CommonDeviceProvider) device.getDeviceProvider()).registerDevice(device);

				return device;
			} catch (ObjectCreationException e) {
				log(Log, Level.SEVERE, extension, tagExtension, "error installing extension", e);
			}
			return null;
		}
		return super.basicInstallInsert(extension, tagExtension);
	}

	@Override
	protected Object basicInstallUpdate(IExtension extension, IElement tagExtension) {
		if (XE_TIMESTAMPSERVICE.equals(tagExtension.getName())) {
			try {
				String ATTR_CLASS = tagExtension.attributeValue("class", null);
				if ("com.rentatix.security.app.timestamp.http.HTTPTimestampService".equals(ATTR_CLASS)) {
					ATTR_CLASS = "de.obvara.security.device.httptimestamp.device.HttpTimestampDevice";
				}
				tagExtension.setAttributeValue("class", ATTR_CLASS);

				CommonDevice device =
						(CommonDevice) ElementTools.createObject(tagExtension, CommonDevice.class,
								extension.getProvider());
				CommonDeviceProvider dp = (CommonDeviceProvider) device.getDeviceProvider();
				// Re-registers only when a device with the same id is already known. Otherwise
				// nothing is registered, though the device is still returned.
				if (dp.lookupDevice(device.getId()) != null) {
					dp.registerDevice(device);
				}
				return device;
			} catch (ObjectCreationException e) {
				log(Log, Level.SEVERE, extension, tagExtension, "error installing extension", e);
			}
			return null;
		}
		return super.basicInstallUpdate(extension, tagExtension);
	}
}
