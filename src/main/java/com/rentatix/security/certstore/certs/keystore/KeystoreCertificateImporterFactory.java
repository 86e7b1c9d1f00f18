/*
 * Creates KeystoreCertificateImporter instances and describes them to the framework: a category, a
 * label and description from the message bundle, and the file types the import page offers. Its ID
 * is the class name, which KeystoreCertificateImporterWizardFactory uses to find this factory.
 */
package com.rentatix.security.certstore.certs.keystore;

import com.rentatix.tools.deprecated.FileExtension;
import com.rentatix.tools.deprecated.FileExtensionSet;
import com.rentatix.tools.deprecated.IFileExtensionSet;

import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.tools.category.CategoryRegistry;
import de.obvara.tools.category.ICategory;
import de.obvara.tools.functor.IArgs;

import java.util.Arrays;

public class KeystoreCertificateImporterFactory extends
		CommonKeystoreImporterFactory {

	public static final String ID = KeystoreCertificateImporterFactory.class.getName();

	/**
	 * The args are not read here; certificate imports need no extra settings beyond what the base
	 * class handles.
	 */
	@Override
	protected CommonKeystoreImporter basicCreateKeystoreImporter(
			IArgs args) {
		KeystoreCertificateImporter importer = new KeystoreCertificateImporter(
				this);
		return importer;
	}

	public ICategory getCategory() {
		return CategoryRegistry.get().lookupCategory(
				"com.rentatix.category.security.certstore.cert.publiccertificate"); //$NON-NLS-1$
	}

	public String getDescription() {
		return Msg.getString("KeystoreCertificateImporterFactory.Description"); //$NON-NLS-1$
	}

	@Override
	public String getLabel() {
		return Msg.getString("KeystoreCertificateImporterFactory.Label"); //$NON-NLS-1$
	}

	@Override
	public IFileExtensionSet getSupportedFileExtensions() {
		FileExtensionSet fileExtensionSet = new FileExtensionSet();
		fileExtensionSet.addExtension(getFileExtensionJKS());
		fileExtensionSet.addExtension(getFileExtensionCER());
		fileExtensionSet.addExtension(getFileExtensionPEM());
		fileExtensionSet.addExtension(getFileExtensionPKCS12());
		fileExtensionSet.addExtension(getFileExtensionPKCS7());
		
		FileExtension fileExtensionAllTemplate = getFileExtensionAllTemplate();
		fileExtensionAllTemplate.addAllExtensions(Arrays.asList(KeyStoreFacade.TYPES_JKS));
		fileExtensionAllTemplate.addAllExtensions(Arrays.asList(KeyStoreFacade.TYPES_X509));
		fileExtensionAllTemplate.addAllExtensions(Arrays.asList(KeyStoreFacade.TYPES_PEM));
		fileExtensionAllTemplate.addAllExtensions(Arrays.asList(KeyStoreFacade.TYPES_PKCS12));
		fileExtensionAllTemplate.addAllExtensions(Arrays.asList(KeyStoreFacade.TYPES_PKCS7));
		fileExtensionSet.addExtension(fileExtensionAllTemplate);

		return fileExtensionSet;
	}

}
