/*
 * Builds a tree of trust roots from a directory: each subdirectory below the root becomes a type
 * whose ".keystore" files are loaded into one composite provider. initialize recurses through the
 * subdirectories. createProvider(File, String) loads the keystores of one directory and wraps each
 * one in a LazyCertificateProvider through createProvider(KeyStore, String). Each result is stored
 * by its type id and also added to one composite that holds all types. All of this runs from the
 * constructor, so both are filled before any getter is called.
 */
package com.rentatix.security.ppk;

import de.obvara.security.certificate.ITrustRepository;
import de.obvara.security.certificate.common.CollectionCertificateProvider;
import de.obvara.security.certificate.common.TrustBase;
import de.obvara.security.certificate.provider.CompositeCertificateProvider;
import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.security.certificate.provider.keystore.KeyStoreCertificateProvider;
import de.obvara.tools.message.MessageBundle;

import java.io.File;
import java.io.FileFilter;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TrustRepository implements ITrustRepository {
	static final private MessageBundle Msg = PACKAGE.Messages;

	private KeyStoreLoader keyStoreLoader = new KeyStoreLoader();
	private CompositeCertificateProvider providers = new CompositeCertificateProvider();
	private Map<String, ICertificateProvider> typedProviders = new HashMap<String, ICertificateProvider>();

	public TrustRepository(File root) {
		super();
		initialize(root);
	}

	/**
	 * Returns null when the directory holds no ".keystore" file, and initialize then skips
	 * registering the type. Files for which the loader returns null are left out of the composite.
	 */
	protected ICertificateProvider createProvider(File trustBase, String typeId) {
		File[] keyStoreFiles = trustBase.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				return pathname.getName().endsWith(".keystore");
			}
		});
		if (keyStoreFiles.length == 0) {
			return null;
		}
		TrustBase trustBaseInfo = new TrustBase(typeId);
		CompositeCertificateProvider certificateProvider = new CompositeCertificateProvider();
		for (int i = 0; i < keyStoreFiles.length; i++) {
			File file = keyStoreFiles[i];
			KeyStore keyStore = keyStoreLoader.loadFile(file);
			if (keyStore != null) {
				certificateProvider.registerCertificateProvider(createProvider(
						keyStore, trustBaseInfo.getLabel()));
			}
		}
		return certificateProvider;
	}

	protected ICertificateProvider createProvider(KeyStore keyStore,
			String typeId) {
		KeyStoreCertificateProvider provider = new KeyStoreCertificateProvider(
				keyStore);
		provider.setLabel(typeId);
		return new LazyCertificateProvider(provider);
	}

	public ICertificateProvider getRootCertificates() {
		return providers;
	}

	/**
	 * An unknown type id gives a new empty provider rather than null.
	 */
	public ICertificateProvider getRootCertificates(String typeId) {
		ICertificateProvider provider = typedProviders.get(typeId);
		if (provider == null) {
			provider = new CollectionCertificateProvider(Collections.EMPTY_SET);
		}
		return provider;
	}

	protected void initialize(File root) {
		initialize(root, null);
	}

	/**
	 * The root itself (typeId null) is never loaded; only its descendants are. Ids join directory
	 * names with "/": root/ssl/client gives "ssl" and "ssl/client", and each is registered only if
	 * that directory has its own keystore files.
	 */
	protected void initialize(File files, String typeId) {
		if (typeId != null) {
			ICertificateProvider typeS = createProvider(files, typeId);
			if (typeS != null) {
				typedProviders.put(typeId, typeS);
				providers.registerCertificateProvider(typeS);
			}
		}
		File[] subFiles = files.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
		});
		if (subFiles != null) {
			for (File file : subFiles) {
				String subTypeId = file.getName();
				if (typeId != null) {
					subTypeId = typeId + "/" + subTypeId;
				}
				initialize(file, subTypeId);
			}
		}
	}
}
