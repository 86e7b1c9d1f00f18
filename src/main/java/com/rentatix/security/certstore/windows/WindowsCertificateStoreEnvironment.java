/*
 * Holds the settings for integrating Windows certificate stores: an integrate flag and a trust
 * flag, persisted in a preferences node, plus a lazily built list of WindowsCertStore wrappers
 * with one per device-level provider. Each new instance becomes the one returned by get. install
 * restores the flags and then, on Windows with preloading and integration enabled, builds the
 * store list. With preloading on, building the list also starts each store's initialization on the
 * validation executor. Setting the trust flag pushes it to the device provider and, when the value
 * changes, refreshes every store's group node.
 */
package com.rentatix.security.certstore.windows;

import com.rentatix.security.app.validation.ValidationEnvironment;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.filter.AllCertificateFilter;
import de.obvara.security.certificate.trustrepository.InitializableObject;
import de.obvara.security.device.windows.certificate.WindowsCertificateProviderImpl;
import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.IPreferencesSyncher;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.system.SystemTools;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import jakarta.annotation.PostConstruct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WindowsCertificateStoreEnvironment implements
		IPreferencesSupport, IPreferencesSyncher {

	/**
	 * The active environment
	 */
	private static WindowsCertificateStoreEnvironment ACTIVE;

	/**
	 * Get the active environment
	 *
	 * @return The active environment
	 */
	public static WindowsCertificateStoreEnvironment get() {
		return ACTIVE;
	}

	protected static class WindowsCertStore extends InitializableObject {
		private final WindowsCertificateProviderImpl certificateProvider;

		private WindowsCertificateGroupNode groupNode;

		public WindowsCertStore(WindowsCertificateProviderImpl certificateProvider) {
			super();
			this.certificateProvider = certificateProvider;
		}

		@Override
		protected void basicInitialize() {
			if (certificateProvider != null) {
				Iterator<IX509Certificate> it = certificateProvider
						.lookupCertificates(AllCertificateFilter.UNIQUE);
				// Each certificate is fetched and discarded, so the loop only makes the provider
				// load them all; a failure on one is logged as a warning and the walk goes on.
				while (it.hasNext()) {
					try {
						it.next();
					} catch( Exception e ) {
						Log.log(Level.WARN, e.getMessage(), e);
					}
				}
			}
		}

		/**
		 * The provider that controls these certificates.
		 *
		 * @return The provider that controls these certificates.
		 */
		public WindowsCertificateProviderImpl getCertificateProvider() {
			return certificateProvider;
		}

		public WindowsCertificateGroupNode getGroupNode() {
			// Built once and reused; with a null provider no node is built and null is returned.
			if (groupNode == null && certificateProvider != null) {
				groupNode = new WindowsCertificateGroupNode(certificateProvider, getLabel());
			}
			return groupNode;
		}

		/**
		 * The label to use for this certificate store.
		 *
		 * @return The label to use for this certificate store.
		 */
		public String getLabel() {
			return getCertificateProvider().getLabel();
		}

	}

	protected static ILogger Log = PACKAGE.Log;
	protected final static IMessageBundle Msg = PACKAGE.Messages;

	/**
	 * The name of the preferences key used to store if certificates from this
	 * certificate store should be added to the certificate list.
	 */
	protected static final String PREF_INTEGRATE_CERTIFICATES = "integratecertificates"; //$NON-NLS-1$

	/**
	 * The name of the preferences key used to store if trust anchors from this
	 * keystore should be added to the trustmanagers.
	 */
	protected static final String PREF_TRUST_CERTIFICATES = "trustcertificates"; //$NON-NLS-1$

	private List<WindowsCertStore> certStores;

	private boolean integrateCertificates;

	private IPreferences preferences;

	private boolean trustCertificates;

	{
		// Instance initializer: every construction replaces ACTIVE, so get returns the most
		// recently created environment.
		ACTIVE = this;
	}

	protected IPreferences createPreferences() {
		String preferencesName = getPreferencesName();
		IPreferences root = PreferencesFactory.get().getRoot();
		IPreferences preferences = root.node(preferencesName);
		// The defaults, true for integration and false for trust, are written to the view returned
		// by restrict("DEFAULT").
		preferencesInit(preferences.restrict("DEFAULT"));
		return preferences;
	}

	/**
	 * Synchronized so concurrent first calls build the list once; it holds the providers present
	 * at that first call and is never rebuilt.
	 */
	public synchronized List<WindowsCertStore> getCertStores() {
		if (certStores == null) {
			List<WindowsCertificateProviderImpl> providers = de.obvara.security.device.windows.certificate.WindowsCertificateProvider
					.get().getProviders();
			certStores = new ArrayList<WindowsCertStore>(providers.size());
			for (WindowsCertificateProviderImpl certificateProviderImpl : providers) {
				WindowsCertStore certStore = new WindowsCertStore(
						certificateProviderImpl);
				// Without preloading, stores are added uninitialized.
				if (isPreloadCertificates()) {
					certStore.initializeWith(ValidationEnvironment.get()
							.getExecutorService());
				}
				certStores.add(certStore);
			}
		}
		return certStores;
	}

	public final IPreferences getPreferences() {
		if (preferences == null) {
			// Created on first use; install reaches this through preferencesRestore.
			preferences = createPreferences();
		}
		return preferences;
	}

	protected String getPreferencesName() {
		return "com.rentatix.prefs.security.common/windowscertstore";
	}

	@PostConstruct
	public void install() {
		//
		// restore any data store settings
		//
		preferencesRestore();
		//
		// if not a windows operation system, then log a message and return
		//
		if( !SystemTools.isWindows() ) {
			Log.info(Msg.getString("WindowsCertStoreInstrument.noWindowsOS"));
			return;
		}
		//
		// initialize any installed windows certificate stores
		//
		if( isPreloadCertificates() && isIntegrateCertificates()) {
			getCertStores();
		}
	}

	public boolean isIntegrateCertificates() {
		return integrateCertificates;
	}

	private boolean isPreloadCertificates() {
		return ValidationEnvironment.get().isPreloadCertificates();
	}

	public boolean isTrustCertificates() {
		return trustCertificates;
	}

	protected void preferencesInit(IPreferences rootPreferences) {
		rootPreferences.putBoolean(PREF_INTEGRATE_CERTIFICATES, true);
		rootPreferences.putBoolean(PREF_TRUST_CERTIFICATES, false);
	}

	@Override
	public void preferencesRestore() {
		IPreferences rootPreferences = getPreferences();
		setIntegrateCertificates(rootPreferences
				.getBoolean(PREF_INTEGRATE_CERTIFICATES));
		// The field is assigned before the setter runs, so the setter finds no change and skips
		// refresh, but it still pushes the value to the device provider.
		trustCertificates = rootPreferences.getBoolean(PREF_TRUST_CERTIFICATES);
		setTrustCertificates(trustCertificates);
	}

	@Override
	public void preferencesStore() {
		IPreferences rootPreferences = getPreferences();
		rootPreferences.putBoolean(PREF_INTEGRATE_CERTIFICATES,
				isIntegrateCertificates());
		rootPreferences.putBoolean(PREF_TRUST_CERTIFICATES,
				isTrustCertificates());
	}

	protected void refresh() {
		// Builds the store list if it does not exist yet, then refreshes each store's group node.
		List<WindowsCertStore> list = getCertStores();
		for (WindowsCertStore certStore : list) {
			certStore.getGroupNode().refresh();
		}
	}

	public void setIntegrateCertificates(boolean integrateCertificates) {
		this.integrateCertificates = integrateCertificates;
	}

	public void setTrustCertificates(boolean trustCertificates) {
		de.obvara.security.device.windows.certificate.WindowsCertificateProvider
				.get().setAcceptTrustAnchors(trustCertificates);
		// The device provider is updated even when the value is unchanged; only the refresh is
		// skipped. Example: calling with false while the field is already false sets false on the
		// device provider and returns.
		if (trustCertificates == this.trustCertificates) {
			return;
		}
		this.trustCertificates = trustCertificates;
		refresh();
	}

}
