/*
 * Builds PEMKeyImporter processors from argument maps and describes them to the user.
 * basicCreateProcessor copies the private key locator, certificate locator and password out of the
 * arguments, resolving locators through the application locator factory; absent entries become
 * null. The importer is filed under the identity certificate category and takes its label and
 * description from the package message bundle.
 */
package com.rentatix.security.certstore.certs.pem;

import com.rentatix.application.common.ApplicationLocatorFactory;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.security.certstore.certs.CommonCertificateImporterFactory;

import de.obvara.tools.category.CategoryRegistry;
import de.obvara.tools.category.ICategory;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

public class PEMKeyImporterFactory extends CommonCertificateImporterFactory {

	/**
	 * The ID is the class name; the PEM wizard factory returns it to name this processor factory.
	 */
	static public final String ID = PEMKeyImporterFactory.class.getName();

    static public final MessageBundle Msg = PACKAGE.Messages;

	public PEMKeyImporterFactory() {
		super();
	}
	
	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args) {
		PEMKeyImporter processor = new PEMKeyImporter(this);
		processor.setPrivateKeyLocator(ArgTools.getLocator(args, PEMKeyImporter.ARG_PRIVATEKEY_LOCATOR, null, ApplicationLocatorFactory.get()));
		processor.setCertificateLocator(ArgTools.getLocator(args, PEMKeyImporter.ARG_CERTIFICATE_LOCATOR, null, ApplicationLocatorFactory.get()));
		processor.setPassword(ArgTools.getCharArray(args, PEMKeyImporter.ARG_PASSWORD, null));
		return processor;
	}

	@Override
	public ICategory getCategory() {
		return CategoryRegistry.get().lookupCategory(
				"com.rentatix.category.security.certstore.cert.identity");
	}

	public String getDescription() {
		return Msg.getString("PEMKeyImporterFactory.Description");
	}

	@Override
	public String getLabel() {
		return Msg.getString("PEMKeyImporterFactory.Label");
	}

}
