/*
 * Base for exporter processors that carry a certificate and a private key from creation to run.
 * CommonCertificateExporterFactory sets the certificate, and subclasses perform the actual export.
 */
package com.rentatix.security.certificate.export;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.security.certificate.IX509Certificate;

import java.security.PrivateKey;

public abstract class CommonCertificateExporter extends CommonProcessor
		implements ICertificateExporter {

	private IX509Certificate certificate;

	/**
	 * Stays null unless setPrivateKey is called; exporters reading it must allow for that.
	 */
	private PrivateKey privateKey;

	/**
	 * Create a <code>CommonCertificateExporter</code> invoked by factory.
	 * 
	 * @param factory
	 *            The {@link IProcessorFactory} that invoked creation.
	 */
	protected CommonCertificateExporter(IProcessorFactory factory) {
		super(factory);
	}

	public IX509Certificate getCertificate() {
		return certificate;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public void setCertificate(IX509Certificate certificate) {
		this.certificate = certificate;
	}

	public void setPrivateKey(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}
}
