/*
 * Builds HTTPCertificateImporter instances: basicCreateProcessor passes this factory to each new
 * importer and copies the "url" argument into it. The category, description and label come from a
 * fixed category id and the package message bundle.
 */
package com.rentatix.security.certstore.certs.http;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.security.certstore.certs.CommonCertificateImporterFactory;

import de.obvara.tools.category.CategoryRegistry;
import de.obvara.tools.category.ICategory;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

public class HTTPCertificateImporterFactory extends
		CommonCertificateImporterFactory {

	public final static MessageBundle Msg = PACKAGE.Messages;

	/**
	 * The fully qualified class name; HTTPCertificateImporterWizardFactory returns it to name this
	 * factory as its processor factory.
	 */
	public final static String ID = HTTPCertificateImporterFactory.class
			.getName();

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args)
			throws ObjectCreationException {
		HTTPCertificateImporter importer = new HTTPCertificateImporter(this);
		// ARG_URL is the same key that HTTPAddressPage.pageCommit writes, which links the wizard
		// page to this importer.
		importer.setUrl(ArgTools.getString(args,
				HTTPCertificateImporter.ARG_URL, null));

		return importer;
	}

	@Override
	public ICategory getCategory() {
		return CategoryRegistry.get().lookupCategory(
				"com.rentatix.category.security.certstore.cert.publiccertificate"); //$NON-NLS-1$
	}

	public String getDescription() {
		return Msg.getString("HTTPCertificateImporterFactory.Description"); //$NON-NLS-1$
	}

	@Override
	public String getLabel() {
		return Msg.getString("HTTPCertificateImporterFactory.Label"); //$NON-NLS-1$
	}

}
