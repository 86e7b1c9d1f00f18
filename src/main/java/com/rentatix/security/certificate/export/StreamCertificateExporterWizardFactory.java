/*
 * Builds a certificate export wizard, first filling in a default target locator when the arguments
 * lack one. When the "locator" argument resolves to null, the target file name is built from the
 * certificate's subject label plus an optional extension and placed in the environment's recent
 * save location. That locator is stored back into the arguments before the subclass hook creates
 * the concrete wizard. Subclasses supply the wizard and may override the extension.
 */
package com.rentatix.security.certificate.export;

import com.rentatix.application.common.ApplicationLocatorFactory;
import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Factory for the UI wizard for certificate export.
 */
public abstract class StreamCertificateExporterWizardFactory extends
		CommonWizardFactory {
	/**
	 * Shared package logger, used here only to warn when the default locator cannot be created.
	 */
	static private final Logger Log = PACKAGE.Log;

	/**
	 * Create the UI wizard for certificate export.
	 * 
	 * @see com.rentatix.claptz.common.wizard.CommonWizardFactory#basicCreateWizard(de.obvara.tools.functor.IArgs)
	 */
	protected IWizard basicCreateWizard(IArgs args)
			throws ObjectCreationException {
		// fill the defaults
		if (ArgTools.getLocator(args, "locator", null, ApplicationLocatorFactory.get()) == null) {
			// A null result, from a missing certificate or a failed locator creation, leaves the
			// arguments without a locator.
			ILocator defaultLocator = createDefaultLocator(args);
			if (defaultLocator != null) {
				args.put("locator", defaultLocator);
			}
		}

		// Runs after the defaults so the subclass wizard already sees the filled-in "locator"
		// argument.
		return basicCreateStreamCertificateExporterWizard(args);
	}

	abstract protected CommonWizard basicCreateStreamCertificateExporterWizard(IArgs args)
			throws ObjectCreationException;

	/**
	 * Create the default locator (automatically guessed from certificate and
	 * CertificateEnvironment)
	 */
	protected ILocator createDefaultLocator(IArgs args) {
		// The "certificate" argument must be absent or an IX509Certificate; any other type throws
		// ClassCastException.
		IX509Certificate certificate = (IX509Certificate) args
				.get("certificate");
		if (certificate == null) {
			// nothing
			return null;
		}
		// Example: a subject label "Test CA" with extension "cer" becomes "Test CA.cer".
		String fileName = CertificateTools.getSubjectLabel(certificate);
		String ext = getDefaultExtension();
		if (ext != null) {
			fileName += "." + ext;
		}
		fileName = FileTools.trimPath(fileName);
		File file = new File(CertificateEnvironment.get()
				.getRecentSaveLocation(), fileName);
		try {
			return ApplicationLocatorFactory.get().createLocator(file.getAbsolutePath());
		} catch (IOException e) {
			// The failure is only logged, and null is returned so the wizard still opens without a
			// preset target.
			Log.log(Level.WARNING, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * The default adds no extension; the certificate and key wizard factories return "cer" and
	 * "p12".
	 */
	protected String getDefaultExtension() {
		return null;
	}

}
