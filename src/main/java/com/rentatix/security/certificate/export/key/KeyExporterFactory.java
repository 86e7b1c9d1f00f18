/*
 * Creates a KeyExporter from wizard or caller arguments. It reads the alias, the store and key
 * passwords, and the generate-password and write-password-file flags, both defaulting to true. It
 * then resolves the private key through KeyAccessTools from "privateKey" and "privateKeyPassword".
 * Any failure while getting the key aborts creation with ObjectCreationException. It also supplies
 * the localized label and reports ICertificateExporter as its service.
 */
package com.rentatix.security.certificate.export.key;

import com.rentatix.security.certificate.export.ICertificateExporter;
import com.rentatix.security.certificate.export.IKeyExporterFactory;
import com.rentatix.security.certificate.export.KeyAccessTools;
import com.rentatix.security.certificate.export.StreamCertificateExporter;
import com.rentatix.security.certificate.export.StreamCertificateExporterFactory;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

public class KeyExporterFactory extends StreamCertificateExporterFactory
		implements IKeyExporterFactory {
	/**
	 * Referenced by KeyExporterWizardFactory.getProcessorFactoryId to tie the key wizard to this
	 * factory.
	 */
	public final static String ID = KeyExporterFactory.class.getName();

	private final static MessageBundle Msg = PACKAGE.Messages;

	@Override
	protected StreamCertificateExporter basicCreateStreamExporter(IArgs args)
			throws ObjectCreationException {
		KeyExporter exporter = new KeyExporter(this);
		exporter.setAlias(ArgTools.getString(args,
				KeyExporter.ARG_ALIAS, null));
		exporter.setStorePassword(ArgTools.getString(args,
				KeyExporter.ARG_STOREPASSWORD, null));
		exporter.setKeyPassword(ArgTools.getString(args,
				KeyExporter.ARG_IDPASSWORD, null));
		// Defaults to true, so unless the argument says false, any supplied passwords are replaced
		// by a generated one at run time.
		exporter.setGeneratePassword(ArgTools.getBool(args,
				KeyExporter.ARG_GENERATEPASSWORD, true));
		exporter.setWritePasswordFile(ArgTools.getBool(args,
				KeyExporter.ARG_WRITEPASSWORDFILE, true));
		try {
			exporter.setPrivateKey(KeyAccessTools.getPrivateKey(args,
					"privateKey", "privateKeyPassword"));
		} catch (Exception e) {
			// Any exception from key access is wrapped, keeping the cause.
			throw new ObjectCreationException("Cannot access key.", e);
		}
		return exporter;
	}

	@Override
	public String getLabel() {
		return Msg.getString("KeyExporterFactory.Label"); //$NON-NLS-1$
	}

	public synchronized Class<?> getService() {
		return ICertificateExporter.class;
	}

}
