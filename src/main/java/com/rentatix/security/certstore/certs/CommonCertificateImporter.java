package com.rentatix.security.certstore.certs;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.security.virtualkeystore.IVirtualKeyStoreEntry;

import java.util.List;
import java.util.logging.Logger;

/**
 * A base class for certificate importers.
 */
public abstract class CommonCertificateImporter extends CommonProcessor implements
		ICertificateImporter {

	private static final Logger Log = PACKAGE.Log;

	/**
	 * Create a certificate importer based on <i>factory </i>.
	 * 
	 * @param factory
	 */
	public CommonCertificateImporter(IProcessorFactory factory) {
		super(factory);
	}

	/**
	 * @see com.rentatix.claptz.common.processor.CommonProcessor#basicRun()
	 */
	@Override
	protected void basicRun() throws Exception {
		// The result is set before ok() marks success. An exception from importCertificates skips
		// both steps.
		setResult(importCertificates());
		ok();
	}

	/**
	 * Subclasses return one entry per imported certificate.
	 */
	protected abstract List<IVirtualKeyStoreEntry> importCertificates()
			throws Exception;

}
