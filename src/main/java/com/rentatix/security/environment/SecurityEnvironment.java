/*
 * Holds the process-wide security state: one shared SecurityEnvironment instance, a cache of
 * private-key passwords keyed by certificate identifier, the preferences that persist some of
 * those passwords, and a trust repository created at install time. install runs basicInstall,
 * which first restores the persisted passwords and then builds the trust repository and registers
 * its root certificates. uninstall writes the persistent passwords back. The static helpers turn
 * the certificates of the trusted and the additional certificate providers into a PKIX trust
 * manager. That manager is cached after its first creation, and createSslContext uses it for TLS.
 */
package com.rentatix.security.environment;

import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.security.common.SecurityTools;
import com.rentatix.security.ppk.DeferredCertificateProviderRegistry;
import com.rentatix.security.ppk.TrustRepository;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.ITrustRepository;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.filter.AllCertificateFilter;
import de.obvara.security.certificate.provider.CertificateProviderRegistry;
import de.obvara.security.certificate.provider.standard.AdditionalCertificateProvider;
import de.obvara.security.certificate.provider.standard.TrustedCertificateProvider;
import de.obvara.tools.crypto.CryptoEnvironment;
import de.obvara.tools.crypto.PBAES128Cryptdec;
import de.obvara.tools.environment.file.IFileEnvironment;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.IPreferencesSyncher;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.preferences.PreferencesTools;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;

import javax.net.ssl.CertPathTrustManagerParameters;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SecurityEnvironment implements IPreferencesSupport,
		IPreferencesSyncher {

	/**
	 * The empty default for the skip-pages key; preferencesInit writes it when the preferences are
	 * first created.
	 */
	public static final String DEFAULT_SKIP_WIZARD_PAGES = "";

	public static final String PREF_SKIP_WIZARD_PAGES = "skip_wizard_pages";

	static {
		// Registers two password-based cryptdecs under the names "v1" and "v2" and makes "v2" the
		// default for encryption. Any exception while building them is swallowed, leaving the
		// crypto environment as it was. This block runs before ACTIVE is created, because static
		// initializers run in textual order.
		char[] k1 = null;
		byte[] k2 = null;
		byte[] k3 = null;
		try {
			k1 = "PASSWORD_PLACEHOLDER".toCharArray();
			k2 = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };
			k3 = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0 };
			PBDesCryptdec dec = new PBDesCryptdec("v1", k3, k1, k2, 19);
			CryptoEnvironment.get().registerCryptdec(dec);

			PBAES128Cryptdec ec = new PBAES128Cryptdec("v2", k3, k1, k2, 19);
			CryptoEnvironment.get().registerCryptdec(ec);
			CryptoEnvironment.get().setDefaultCryptdecEncrypt(ec);
		} catch (Exception e) {
			// nothing to do! crypt env is ok
		} finally {
			// The key arrays are overwritten once registration is done, so they no longer hold the
			// key material.
			Arrays.fill(k1, ' ');
			Arrays.fill(k2, (byte) 0);
			Arrays.fill(k3, (byte) 0);
		}

	}

	/**
	 * Pairs a password with its persistence mode. The char array is kept as given, not copied.
	 * Entries with store true are written out by preferencesStore; entries with store false last
	 * only for the session.
	 */
	static class CachedPassword {
		private char[] pw;

		private boolean store = false;

		public CachedPassword(char[] pw, boolean store) {
			super();
			this.pw = pw;
			this.store = store;
		}

		public CachedPassword(String password, boolean store) {
			this(password.toCharArray(), store);
		}

		/**
		 * Overwrites each char with a space and drops the reference, so getPassword returns null
		 * afterwards. A second call returns at once.
		 */
		public void clear() {
			if (pw == null) {
				return;
			}
			for (int i = 0; i < pw.length; i++) {
				pw[i] = ' ';
			}
			pw = null;
		}

		public char[] getPassword() {
			return pw;
		}

		public boolean isStore() {
			return store;
		}
	}

	/**
	 * the one and only.
	 */
	private static SecurityEnvironment ACTIVE = new SecurityEnvironment();

	private static final Logger Log = PACKAGE.Log;

	/**
	 * Builds a PKIX trust manager. Certificates from TrustedCertificateProvider become the trust
	 * anchors, and those from AdditionalCertificateProvider are offered only as a cert store for
	 * building paths. So an additional certificate can serve as an intermediate but never ends a
	 * chain.
	 */
	protected static TrustManager basicCreateTrustManager()
			throws GeneralSecurityException {
		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// PKIXBuilderParameters throws InvalidAlgorithmParameterException when the anchor set is
		// empty, so with no usable trusted certificate the creation fails with a
		// GeneralSecurityException.
		PKIXBuilderParameters parameters = new PKIXBuilderParameters(
				getAllTrustedJavaCertificates(), null);
		parameters.addCertStore(CertificateTools
				.createCertStore(getAllAdditionalJavaCertificates()));
		// Paths are validated without any revocation check.
		parameters.setRevocationEnabled(false);
		tmf.init(new CertPathTrustManagerParameters(parameters));
		// Only the first manager of the factory is returned, and the cast expects it to be an
		// X509TrustManager.
		return (X509TrustManager) tmf.getTrustManagers()[0];
	}

	/**
	 * Create a SSL context which validates server certificates against the
	 * trust manager of this environment.
	 * 
	 * @return The caller references the returned SSL context.
	 * @throws GeneralSecurityException
	 */
	public static SSLContext createSslContext()
			throws GeneralSecurityException {
		SSLContext sc = SSLContext.getInstance("TLS");
		// No key managers are given, so the context presents no client certificate; a null
		// SecureRandom makes it use the default. Every context shares the one cached trust
		// manager.
		sc.init(null, new TrustManager[] { createTrustManager() }, null);
		return sc;
	}

	/**
	 * Create a trust manager instance containing the trusted certificates
	 * managed by the {@link TrustedCertificateProvider} and all additional
	 * certificates managed by the {@link AdditionalCertificateProvider}.
	 * 
	 * @return A {@link X509TrustManager} instance.
	 * 
	 * @throws GeneralSecurityException
	 */
	public static TrustManager createTrustManager()
			throws GeneralSecurityException {
		if (trustManager == null) {
			trustManager = basicCreateTrustManager();
		}
		return trustManager;
	}

	private static TrustManager trustManager = null;

	/**
	 * The current active SecurityEnvironment
	 * 
	 * @return The current active SecurityEnvironment
	 */
	public static SecurityEnvironment get() {
		return ACTIVE;
	}

	/**
	 * Get the java representation of all additional X509 certificates.
	 */
	protected static Set getAllAdditionalJavaCertificates() {
		// Certificates that are not public-key certificates, or whose conversion to a Java
		// certificate fails, are skipped silently. The set holds plain X509Certificate objects.
		final Iterator result = AdditionalCertificateProvider.get()
				.lookupCertificates(AllCertificateFilter.UNIQUE);
		final Set set = new HashSet();
		while (result.hasNext()) {
			IX509Certificate cert = (IX509Certificate) result.next();
			if (!(cert instanceof IX509PublicKeyCertificate)) {
				continue;
			}
			X509Certificate x509CryptCert;
			try {
				x509CryptCert = ((IX509PublicKeyCertificate) cert)
						.toJavaCertificate();
			} catch (CertificateException e) {
				// ignore invalid certificates
				continue;
			}
			set.add(x509CryptCert);
		}
		return set;
	}

	/**
	 * Get the java representation of all trusted X509 certificates.
	 */
	public static Set getAllTrustedJavaCertificates() {
		final Iterator result = TrustedCertificateProvider.get()
				.lookupCertificates(AllCertificateFilter.UNIQUE);
		final Set set = new HashSet();
		while (result.hasNext()) {
			IX509Certificate cert = (IX509Certificate) result.next();
			if (!(cert instanceof IX509PublicKeyCertificate)) {
				continue;
			}
			X509Certificate x509CryptCert;
			try {
				x509CryptCert = ((IX509PublicKeyCertificate) cert)
						.toJavaCertificate();
			} catch (CertificateException e) {
				// ignore invalid certificates
				continue;
			}
			// Each trusted certificate becomes a TrustAnchor with no name constraints.
			set.add(new TrustAnchor(x509CryptCert, null));
		}
		return set;
	}

	/**
	 * Activate the security environment with
	 * 
	 * @see com.rentatix.security.environment.SecurityEnvironment
	 * 
	 * @param call
	 */
	public static void install(IFunctorCall call) {
		get().basicInstall(call);
	}

	/**
	 * Deactivate the security environment with
	 * 
	 * @see com.rentatix.security.environment.SecurityEnvironment
	 * 
	 * @param call
	 */
	public static void uninstall(IFunctorCall call) {
		get().basicUninstall(call);
	}

	/**
	 * Maps the certificate identifier from SecurityTools.getUniqueIdentifier to its
	 * CachedPassword; a later put for the same identifier replaces the earlier entry.
	 */
	private Map passwordCache = new HashMap();

	private IPreferences preferences;

	/**
	 * Stays null until basicInstall runs.
	 */
	private ITrustRepository trustRepository;

	public SecurityEnvironment() {
		super();
	}

	/**
	 * Activate this SecurityEnvironment
	 * 
	 * @param call
	 */
	protected void basicInstall(IFunctorCall call) {
		// Persisted passwords are loaded before anything else. This call also creates the
		// preferences through getPreferences.
		preferencesRestore();

		// The call's receiver must be an IExtension whose provider is an IFileEnvironment;
		// otherwise these casts throw ClassCastException.
		IFileEnvironment environment = (IFileEnvironment) ((IExtension) call
				.getReceiver()).getProvider();
		File eclipseConfigDir = environment.getBaseDir();
		File keystoreDir = new File(eclipseConfigDir, "keystores");

		trustRepository = new TrustRepository(keystoreDir);

		// A fresh DeferredCertificateProviderRegistry replaces the global registry before the
		// repository's root certificates are registered in it.
		CertificateProviderRegistry
				.set(new DeferredCertificateProviderRegistry());
		CertificateProviderRegistry.get().registerCertificateProvider(
				trustRepository.getRootCertificates());
	}

	/**
	 * Deactivate this SecurityEnvironment
	 * 
	 * @param call
	 */
	protected void basicUninstall(IFunctorCall call) {
		preferencesStore();
	}

	public void clearPassword(IX509PublicKeyCertificate certificate) {
		try {
			String id = SecurityTools.getUniqueIdentifier(certificate);
			// Only removes the cache entry. A persistent entry then disappears from the
			// preferences at the next preferencesStore, which deletes every node it does not
			// rewrite.
			passwordCache.remove(id);
		} catch (IOException e) {
			Log.log(Level.WARNING, "can't get identifier", e);
		}
	}

	public void clearPasswordCache() {
		passwordCache.clear();
	}

	/**
	 * Defaults are written through prefs.restrict("DEFAULT") of the node named by
	 * getPreferencesName.
	 */
	protected IPreferences createPreferences() {
		String prefName = getPreferencesName();
		IPreferences prefs = PreferencesFactory.get().getRoot()
				.node(prefName);
		preferencesInit(prefs.restrict("DEFAULT"));
		return prefs;
	}

	protected CachedPassword getCachedPassword(String id) {
		return (CachedPassword) passwordCache.get(id);
	}

	/**
	 * The password to be used to access the private key for certificate.
	 * 
	 * @param certificate
	 * 
	 * @return The password.
	 */
	public char[] getKeyPassword(IX509PublicKeyCertificate certificate) {
		// Returns the array held in the cache itself. The result is null when the certificate is
		// null, its identifier can't be computed (a warning is logged), or nothing is cached for
		// it.
		CachedPassword cachePw = null;
		if (certificate != null) {
			try {
				String id = SecurityTools.getUniqueIdentifier(certificate);
				cachePw = getCachedPassword(id);
			} catch (IOException e) {
				Log.log(Level.WARNING, "can't get identifier", e);
			}
		}

		if (cachePw == null) {
			return null;
		}
		return cachePw.getPassword();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvara.tools.preferences.IPreferencesSupport#getPreferences()
	 */
	@Override
	final public IPreferences getPreferences() {
		// Created lazily on the first call; the method is final, so subclasses can only change how
		// createPreferences builds the node.
		if (preferences == null) {
			preferences = createPreferences();
		}
		return preferences;
	}

	/**
	 * The preferences name to be used for the security settings.
	 * 
	 * @return The preferences name.
	 */
	protected String getPreferencesName() {
		return "com.rentatix.prefs.security.common";
	}

	public ITrustRepository getTrustRepository() {
		return trustRepository;
	}

	public boolean isKeyPasswordCachedPersistent(
			IX509PublicKeyCertificate certificate) {
		// True only for a cached entry with store true. isKeyPasswordCachedSession checks the
		// opposite flag, so at most one of the two is true, and both are false when no entry
		// exists.
		CachedPassword cachePw = null;
		if (certificate != null) {
			try {
				String id = SecurityTools.getUniqueIdentifier(certificate);
				cachePw = getCachedPassword(id);
			} catch (IOException e) {
				Log.log(Level.WARNING, "can't get identifier", e);
			}
		}

		if (cachePw == null) {
			return false;
		}
		return cachePw.isStore();
	}

	public boolean isKeyPasswordCachedSession(
			IX509PublicKeyCertificate certificate) {
		CachedPassword cachePw = null;
		if (certificate != null) {
			try {
				String id = SecurityTools.getUniqueIdentifier(certificate);
				cachePw = getCachedPassword(id);
			} catch (IOException e) {
				Log.log(Level.WARNING, "can't get identifier", e);
			}
		}

		if (cachePw == null) {
			return false;
		}
		return !cachePw.isStore();
	}

	/**
	 * Initialize the preferences with their default values.
	 * 
	 * @param prefs
	 *            The preferences associated with the security environment.
	 */
	protected void preferencesInit(IPreferences prefs) {
		prefs.put(PREF_SKIP_WIZARD_PAGES, DEFAULT_SKIP_WIZARD_PAGES);
	}

	/**
	 * Restore the persistent key passwords from the preferences into the
	 * security environment.
	 */
	@Override
	public void preferencesRestore() {
		// Each child of "keypasswords" holds an "identity" and a secret "password". The identity
		// is used directly as the cache key, so it must match what getUniqueIdentifier produces
		// for the password to be found. Entries without a password are skipped. Any exception ends
		// the loop, and entries read so far stay cached.
		IPreferences passwordNode = getPreferences().node("keypasswords");
		try {
			String[] keys = passwordNode.childrenNames();
			for (int i = 0; i < keys.length; i++) {
				IPreferences node = passwordNode.node(keys[i]);
				String identity = node.get("identity");
				String password = PreferencesTools.getSecret(node, "password",
						null);
				if (password == null) {
					continue;
				}
				setKeyPasswordPersistent(identity, password);
			}
		} catch (Exception e) {
			PACKAGE.Log.log(Level.WARNING, "could not read key passwords", e);
		}
	}

	/**
	 * Store the persistent key passwords from the security environment into
	 * the preferences, removing stale entries.
	 */
	@Override
	public void preferencesStore() {
		// Session entries (store false) are never written.
		IPreferences passwordNode = getPreferences().node("keypasswords");
		int pos = 0;
		Set livingNodes = new HashSet();
		Map oldStored = new HashMap();
		try {
			String[] oldKeys = passwordNode.childrenNames();
			for (int i = 0; i < oldKeys.length; i++) {
				IPreferences node = passwordNode.node(oldKeys[i]);
				// Old values are kept by identity, in their stored form, to serve as a fallback
				// below.
				oldStored.put(node.get("identity"), node.get("password"));
			}
		} catch (BackingStoreException e) {
			// nothing to keep
		}
		for (Iterator i = passwordCache.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			CachedPassword pw = (CachedPassword) entry.getValue();
			if (!pw.isStore()) {
				continue;
			}
			try {
				// Each persistent password is encrypted again. If encryption fails, the previously
				// stored value for that identity is written instead. If there is none, the entry
				// is skipped and pos does not advance.
				String stored = (String) oldStored.get(entry.getKey());
				try {
					stored = CryptoEnvironment.get().encryptEncoded(
							pw.getPassword());
				} catch (IOException io) {
					// keep the previously stored value, if any
					if (stored == null) {
						throw io;
					}
				}
				// Nodes are renamed entry_0, entry_1, and so on in iteration order, so names carry
				// no meaning across runs; only the identity inside identifies a password.
				String name = "entry_" + pos++;
				livingNodes.add(name);
				IPreferences node = passwordNode.node(name);
				node.put("identity", (String) entry.getKey());
				node.put("password", stored);
			} catch (IOException io) {
				// don't store
			}
		}

		try {
			// Removes every child not written in this run. With entry_0 to entry_2 stored before
			// and two persistent passwords now, entry_2 is removed.
			String[] keys = passwordNode.childrenNames();
			for (int i = 0; i < keys.length; i++) {
				String name = keys[i];
				if (!livingNodes.contains(name)) {
					IPreferences node = passwordNode.node(name);
					node.removeNode();
				}
			}
		} catch (BackingStoreException e) {
			// try nothing
		}
	}

	/**
	 * @param certificate
	 * @param pw
	 */
	public void setKeyPasswordPersistent(IX509PublicKeyCertificate certificate,
			char[] pw) {
		// Replaces any earlier entry for the same certificate, whether session or persistent. If
		// the identifier can't be computed, a warning is logged and nothing is cached.
		try {
			String id = SecurityTools.getUniqueIdentifier(certificate);
			passwordCache.put(id, new CachedPassword(pw, true));
		} catch (IOException e) {
			Log.log(Level.WARNING, "can't get identifier", e);
		}
	}

	/**
	 * @param identity
	 * @param password
	 */
	protected void setKeyPasswordPersistent(String identity, String password) {
		// Used by preferencesRestore, where only the stored identity string is known, not the
		// certificate.
		passwordCache.put(identity, new CachedPassword(password, true));
	}

	/**
	 * @param certificate
	 * @param pw
	 */
	public void setKeyPasswordSession(IX509PublicKeyCertificate certificate,
			char[] pw) {
		try {
			String id = SecurityTools.getUniqueIdentifier(certificate);
			// Same as the persistent variant, but store false keeps the password out of the
			// preferences.
			passwordCache.put(id, new CachedPassword(pw, false));
		} catch (IOException e) {
			Log.log(Level.WARNING, "can't get identifier", e);
		}
	}

}
