/*
 * Creates KeystoreIDCertificateImporter instances and passes them the two passwords from the
 * wizard args. It also supplies the identity category, the labels and the file types. Only JKS and
 * PKCS12 are offered, since identity import needs files that can hold private keys.
 */
package com.rentatix.security.certstore.certs.keystore;

import com.rentatix.tools.deprecated.FileExtension;
import com.rentatix.tools.deprecated.FileExtensionSet;
import com.rentatix.tools.deprecated.IFileExtensionSet;

import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.tools.category.CategoryRegistry;
import de.obvara.tools.category.ICategory;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;

import java.util.Arrays;

public class KeystoreIDCertificateImporterFactory extends
		CommonKeystoreImporterFactory {

	public static final String ID = KeystoreIDCertificateImporterFactory.class
			.getName();

	@Override
	protected CommonKeystoreImporter basicCreateKeystoreImporter(IArgs args) {
		KeystoreIDCertificateImporter importer = new KeystoreIDCertificateImporter(
				this);
		// Both passwords default to null when the arg is missing; a null new password makes
		// getIdPasswordNew fall back when it is read.
		importer.setIdPassword(ArgTools
				.getCharArray(args, KeystoreIDCertificateImporter.ARG_IDPASSWORD, null));
		importer.setIdPasswordNew(ArgTools
				.getCharArray(args, KeystoreIDCertificateImporter.ARG_IDPASSWORDNEW, null));
		return importer;
	}

	public ICategory getCategory() {
		return CategoryRegistry.get().lookupCategory(
				"com.rentatix.category.security.certstore.cert.identity"); //$NON-NLS-1$
	}

	public String getDescription() {
		return Msg.getString("KeystoreIDCertificateImporterFactory.Description"); //$NON-NLS-1$
	}

	@Override
	public String getLabel() {
		return Msg.getString("KeystoreIDCertificateImporterFactory.Label"); //$NON-NLS-1$
	}

	@Override
	public IFileExtensionSet getSupportedFileExtensions() {
		FileExtensionSet fileExtensionSet = new FileExtensionSet();
		fileExtensionSet.addExtension(getFileExtensionJKS());
		fileExtensionSet.addExtension(getFileExtensionPKCS12());
		
		// The combined JKS and PKCS12 filter is added last, so ImportFilePage's dialog opens on
		// it.
		FileExtension fileExtensionAllTemplate = getFileExtensionAllTemplate();
		fileExtensionAllTemplate.addAllExtensions(Arrays.asList(KeyStoreFacade.TYPES_JKS));
		fileExtensionAllTemplate.addAllExtensions(Arrays.asList(KeyStoreFacade.TYPES_PKCS12));
		fileExtensionSet.addExtension(fileExtensionAllTemplate);

		return fileExtensionSet;
	}

}
