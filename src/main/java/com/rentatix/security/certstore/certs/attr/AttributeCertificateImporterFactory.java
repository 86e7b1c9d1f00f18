/*
 * Registers the CER file importer: it creates a new AttributeCertificateImporter on each call,
 * files it under a fixed certificate category, and advertises the X.509 extensions from
 * KeyStoreFacade under one localized file description. Label and description come from the package
 * message bundle.
 */
package com.rentatix.security.certstore.certs.attr;

import com.rentatix.security.certstore.certs.FileBasedCertificateImporter;
import com.rentatix.security.certstore.certs.FileBasedCertificateImporterFactory;
import com.rentatix.tools.deprecated.FileExtension;
import com.rentatix.tools.deprecated.FileExtensionSet;
import com.rentatix.tools.deprecated.IFileExtensionSet;

import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.tools.category.CategoryRegistry;
import de.obvara.tools.category.ICategory;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

import java.util.Arrays;

public class AttributeCertificateImporterFactory extends FileBasedCertificateImporterFactory {

	static public final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * The class name serves as the lookup ID; the attribute wizard factory returns it to reach
	 * this factory.
	 */
	static public final String ID = AttributeCertificateImporterFactory.class.getName();

	@Override
	protected FileBasedCertificateImporter basicCreateImporter(IArgs args) {
		return new AttributeCertificateImporter(this);
	}

	@Override
	public ICategory getCategory() {
		// Looked up in the registry on each call, so the category must be registered under this
		// exact key.
		return CategoryRegistry.get().lookupCategory("com.rentatix.category.security.certstore.cert.identity");
	}

	public String getDescription() {
		return Msg.getString("AttributeCertificateImporterFactory.Description");
	}

	@Override
	public String getLabel() {
		return Msg.getString("AttributeCertificateImporterFactory.Label");
	}

	@Override
	public IFileExtensionSet getSupportedFileExtensions() {
		FileExtensionSet extensionSet = new FileExtensionSet();
		FileExtension extension = new FileExtension(Msg.getString("AttributeCertificateImporterFactory.FileDescriptionCER"));
		// Every X.509 type extension shares the single file description created above.
		extension.addAllExtensions(Arrays.asList(KeyStoreFacade.TYPES_X509));
		extensionSet.addExtension(extension);
		return extensionSet;
	}

}
