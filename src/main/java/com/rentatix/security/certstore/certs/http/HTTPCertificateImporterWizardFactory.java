/*
 * Pairs HTTPCertificateImporterWizard with the processor factory registered under
 * HTTPCertificateImporterFactory.ID, and creates a new wizard bound to itself and the given
 * arguments on each request.
 */
package com.rentatix.security.certstore.certs.http;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;

/**
 * A wizard factory for certificate importers reading from an HTTP url.
 * 
 */
public class HTTPCertificateImporterWizardFactory extends
		CommonWizardFactory {

	public HTTPCertificateImporterWizardFactory() {
		super();
	}

	@Override
	protected IWizard basicCreateWizard(IArgs args) {
		return new HTTPCertificateImporterWizard(this, args);
	}

	@Override
	protected String getProcessorFactoryId() {
		return HTTPCertificateImporterFactory.ID;
	}

}
