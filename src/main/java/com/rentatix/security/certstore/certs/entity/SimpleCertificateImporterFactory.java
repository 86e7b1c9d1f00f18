/*
 * Builds a new SimpleCertificateImporter on each call and fills it from the "certificate"
 * argument; label and description come from the package message bundle.
 */
package com.rentatix.security.certstore.certs.entity;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

public class SimpleCertificateImporterFactory extends CommonProcessorFactory {

	static public final String ID = SimpleCertificateImporterFactory.class.getName();

	static public final MessageBundle Msg = PACKAGE.Messages;

	protected CommonProcessor basicCreateProcessor(IArgs args) {
		SimpleCertificateImporter importer = new SimpleCertificateImporter(this);
		// The cast throws ClassCastException when the argument holds another type.
		importer.setCertificate((IX509Certificate) args.get(SimpleCertificateImporter.ARG_CERTIFICATE));
		return importer;
	}

	public String getDescription() {
		return Msg.getString("SimpleCertificateImporterFactory.Description");
	}

	@Override
	public String getLabel() {
		return Msg.getString("SimpleCertificateImporterFactory.Label");
	}
}
