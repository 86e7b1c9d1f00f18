/*
 * A composite certificate provider that installs the providers contributed to the
 * "com.rentatix.security.certificateproviders" extension point on demand. Each of the three
 * overridden lookup methods first runs registerExtensions and only then delegates to the
 * composite. As a result, the extension point is looked up and its installer is called again on
 * every such lookup, not once.
 */
package com.rentatix.security.ppk;

import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.IExtensionPoint;
import com.rentatix.claptz.stage.main.Stage;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.security.certificate.provider.CompositeCertificateProvider;
import de.obvara.security.certificate.provider.ICertificateProvider;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The registration of the certificate providers is deferred until the
 * extension point is really tapped.
 */
public class DeferredCertificateProviderRegistry extends
		CompositeCertificateProvider {
	static private final Logger Log = PACKAGE.Log;

	public DeferredCertificateProviderRegistry() {
		super();
	}

	/**
	 * @see de.obvara.security.certificate.provider.CompositeCertificateProvider#containsCertificate(de.obvara.security.certificate.IX509Certificate)
	 */
	@Override
	public boolean containsCertificate(IX509Certificate certificate) {
		// Installing first puts providers contributed through the extension point in place before
		// the composite answers.
		registerExtensions();
		return super.containsCertificate(certificate);
	}

	/**
	 * @see de.obvara.security.certificate.provider.CompositeCertificateProvider#getCertificateProviders()
	 */
	@Override
	public List<ICertificateProvider> getCertificateProviders() {
		registerExtensions();
		return super.getCertificateProviders();
	}

	/**
	 * @see de.obvara.security.certificate.provider.CompositeCertificateProvider#lookupCertificates(de.obvara.security.certificate.filter.IX509CertificateFilter)
	 */
	@Override
	public Iterator<IX509Certificate> lookupCertificates(
			IX509CertificateFilter filter) {
		registerExtensions();
		return super.lookupCertificates(filter);
	}

	/**
	 * register the extensions.
	 */
	protected void registerExtensions() {
		// Looked up fresh on each call; a missing extension point or a failed install only logs a
		// warning, and the caller's lookup still proceeds against whatever providers the composite
		// already holds.
		final IExtensionPoint extensionPoint = Stage.get().getExtensionRegistry()
				.lookupExtensionPoint(
						"com.rentatix.security.certificateproviders" //$NON-NLS-1$
				);
		/*
		 * Check the postcondition that the framework is up and running as
		 * expected.
		 */
		if (extensionPoint == null) {
			Log.log(Level.WARNING,
					"extension point 'com.rentatix.security.certificateproviders' not available"); //$NON-NLS-1$
		} else {
			// The cast assumes the extension point's installer is an
			// ExtensionPointInstallerAdapter; another installer type would throw a
			// ClassCastException out of every lookup method.
			final ExtensionPointInstallerAdapter installer = (ExtensionPointInstallerAdapter) extensionPoint
					.getInstaller();
			try {
				installer.install(extensionPoint);
			} catch (ExtensionInstallationException e) {
				Log.log(Level.WARNING,
						"extension point 'com.rentatix.security.certificateproviders' service installation failed", e); //$NON-NLS-1$
			}
		}
	}
}
