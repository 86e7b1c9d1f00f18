/*
 * Builds a new SimpleKeyImporter on each call, taking the private key, the password as a char
 * array and the certificate chain from the arguments. The chain argument is brought to one array
 * shape whichever accepted form it arrives in, so the importer sees only arrays.
 */
package com.rentatix.security.certstore.certs.entity;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

import java.security.PrivateKey;
import java.util.List;

public class SimpleKeyImporterFactory extends CommonProcessorFactory {

	static public final String ID = SimpleKeyImporterFactory.class.getName();

	static public final MessageBundle Msg = PACKAGE.Messages;

	protected CommonProcessor basicCreateProcessor(IArgs args) {
		SimpleKeyImporter importer = new SimpleKeyImporter(this);
		importer.setPrivateKey((PrivateKey) args.get(SimpleKeyImporter.ARG_PRIVATEKEY));
		// A missing password yields null rather than an empty array.
		importer.setPassword(ArgTools.getCharArray(args, SimpleKeyImporter.ARG_PASSWORD, null));
		// the chain may be given as array, single certificate or list
		IX509PublicKeyCertificate[] chain = null;
		Object keyCertificates = args.get(SimpleKeyImporter.ARG_CERTIFICATECHAIN);
		// Example: a single certificate becomes a one-element array, and a list of three becomes a
		// three-element array in list order; any other type or no value leaves the chain null.
		if (keyCertificates instanceof IX509PublicKeyCertificate[]) {
			chain = (IX509PublicKeyCertificate[]) keyCertificates;
		} else if (keyCertificates instanceof IX509PublicKeyCertificate) {
			chain = new IX509PublicKeyCertificate[] { (IX509PublicKeyCertificate) keyCertificates };
		} else if (keyCertificates instanceof List<?>) {
			List<IX509PublicKeyCertificate> certificates = (List<IX509PublicKeyCertificate>) keyCertificates;
			chain = certificates.toArray(new IX509PublicKeyCertificate[certificates.size()]);
		}
		importer.setCertificateChain(chain);
		return importer;
	}

	public String getDescription() {
		return Msg.getString("SimpleKeyImporterFactory.Description");
	}

	@Override
	public String getLabel() {
		return Msg.getString("SimpleKeyImporterFactory.Label");
	}
}
