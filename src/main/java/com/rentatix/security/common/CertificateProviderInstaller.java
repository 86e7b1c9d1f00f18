/*
 * Installs certificate providers declared by extensions. A certificateprovider element is turned
 * into an ICertificateProvider, registered in the global provider registry and then given its
 * PostConstruct callback. Any other element falls through to the inherited handling, and the
 * installer reports itself as deferred.
 */
package com.rentatix.security.common;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.security.certificate.provider.CertificateProviderRegistry;
import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

/**
 * An installer for the <code>certificateproviders</code>
 * extension point.
 */
public class CertificateProviderInstaller extends
		ExtensionPointInstallerAdapter {
	private static final Logger Log = PACKAGE.Log;

	public static final String XE_CERTIFICATEPROVIDER = "certificateprovider";

	/**
	 * The <code>certificateproviders</code> extension point.
	 */
	public static final String XP_CERTIFICATEPROVIDERS = "com.rentatix.security.certificateproviders";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter#basicInstall
	 * (com.rentatix.claptz.stage.extension.IExtension,
	 * org.dom4j.Element)
	 */
	@Override
	protected void basicInstall(IExtension extension, Element element) {
		// The element name decides the path, so only certificateprovider elements are created and
		// registered here.
		if (XE_CERTIFICATEPROVIDER.equals(element.getName())) {
			try {
				ICertificateProvider provider = (ICertificateProvider) ExtensionTools
						.createObject(extension, element,
								ICertificateProvider.class);
				// Registration comes before the PostConstruct call, so the annotated methods run
				// on a provider that is already registered.
				CertificateProviderRegistry.get().registerCertificateProvider(
						provider);
				ExtensionTools.invokeAnnotated(provider, "PostConstruct"); //$NON-NLS-1$

			} catch (ObjectCreationException e) {
				// A failed creation is logged as severe and not rethrown, so nothing is registered
				// for this element and installation continues.
				log(Log, Level.SEVERE, extension, element,
						"error creating object", e);
			}
		} else {
			super.basicInstall(extension, element);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentatix.claptz.stage.extension.IExtensionPointInstaller#isDeferred()
	 */
	public boolean isDeferred() {
		return true;
	}

}
