/*
 * Base for keystore importer factories: basicCreateImporter lets a subclass build the
 * format-specific importer, then fills in the alias list and store password from the arguments, so
 * subclasses only choose the importer type. The getFileExtension helpers build localized file-type
 * filters, each listing the extensions KeyStoreFacade declares for one format (CER, JKS, PEM,
 * PKCS12, PKCS7), while the "all" template has none.
 */
package com.rentatix.security.certstore.certs.keystore;

import com.rentatix.security.certstore.certs.FileBasedCertificateImporter;
import com.rentatix.security.certstore.certs.FileBasedCertificateImporterFactory;
import com.rentatix.tools.deprecated.FileExtension;

import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

import java.util.Arrays;

/**
 * This abstract factory bring together some basic operations common to many
 * keystore importer factories.
 * 
 */
public abstract class CommonKeystoreImporterFactory extends
		FileBasedCertificateImporterFactory {

	public final static MessageBundle Msg = PACKAGE.Messages;

	protected CommonKeystoreImporterFactory() {
		super();
	}

	@Override
	protected FileBasedCertificateImporter basicCreateImporter(IArgs args) {
		// The subclass builds its importer first; the shared settings below are applied afterwards
		// and overwrite any aliases or password the subclass set.
		CommonKeystoreImporter importer = basicCreateKeystoreImporter(args);

		// set the aliases
		importer.setAliases((String[]) args
				.get(CommonKeystoreImporter.ARG_ALIASES));

		// the password, if any
		importer.setStorePassword(ArgTools.getCharArray(args,
				CommonKeystoreImporter.ARG_STOREPASSWORD, null));
		// With a null alias array, importCertificates loads the store with the password and
		// imports every alias that getAliases(store) reports. With a null password, postProcess
		// skips copying into the local keystore.
		return importer;

	}

	/**
	 * Create an importer specific to the type of certificate.
	 * 
	 * @param args
	 * @return
	 */
	protected abstract CommonKeystoreImporter basicCreateKeystoreImporter(
			IArgs args);

	/**
	 * Get the global file extension
	 * 
	 * @return Get the global file extension
	 */
	protected FileExtension getFileExtensionAllTemplate() {
		// Carries only the localized description and no extensions, unlike the per-format helpers
		// below.
		return new FileExtension(
				Msg.getString("CommonKeystoreImporterFactory.FileDescriptionAll")); //$NON-NLS-1$
	}

	protected FileExtension getFileExtensionCER() {
		FileExtension extension = new FileExtension(
				Msg.getString("CommonKeystoreImporterFactory.FileDescriptionCER")); //$NON-NLS-1$
		// The CER filter takes its extensions from KeyStoreFacade.TYPES_X509.
		extension.addAllExtensions(Arrays.asList(KeyStoreFacade.TYPES_X509));
		return extension;
	}

	protected FileExtension getFileExtensionJKS() {
		FileExtension extension = new FileExtension(
				Msg.getString("CommonKeystoreImporterFactory.FileDescriptionJKS")); //$NON-NLS-1$
		extension.addAllExtensions(Arrays.asList(KeyStoreFacade.TYPES_JKS));
		return extension;
	}

	protected FileExtension getFileExtensionPEM() {
		FileExtension extension = new FileExtension(
				Msg.getString("CommonKeystoreImporterFactory.FileDescriptionPEM")); //$NON-NLS-1$
		extension.addAllExtensions(Arrays.asList(KeyStoreFacade.TYPES_PEM));
		return extension;
	}

	protected FileExtension getFileExtensionPKCS12() {
		FileExtension extension = new FileExtension(
				Msg.getString("CommonKeystoreImporterFactory.FileDescriptionPKCS12")); //$NON-NLS-1$
		extension.addAllExtensions(Arrays.asList(KeyStoreFacade.TYPES_PKCS12));
		return extension;
	}

	protected FileExtension getFileExtensionPKCS7() {
		FileExtension extension = new FileExtension(
				Msg.getString("CommonKeystoreImporterFactory.FileDescriptionPKCS7")); //$NON-NLS-1$
		extension.addAllExtensions(Arrays.asList(KeyStoreFacade.TYPES_PKCS7));
		return extension;
	}

}
