// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.ssl;

import de.obvara.security.provider.ObvaraProvider;
import de.obvara.tools.bean.BeanContainer;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactorySpi;

/**
 * The SSL layer's trust manager factory (algorithm "obvara" of the provider "obvara"): it hands out
 * the trust managers of the {@link ITrustManagerProvider} registered as bean, else those of the
 * JDK's PKIX factory initialized with the same parameters. {@link #install()} makes it the default
 * algorithm, so every SSL context built with the default trust manager factory asks it.
 */
public class TrustManagerFactory extends TrustManagerFactorySpi {

	public static final String ALGORITHM = "obvara"; //$NON-NLS-1$

	/**
	 * Register the provider "obvara" and make this factory the default one.
	 */
	public static void install() {
		if (Security.getProvider(ObvaraProvider.NAME) == null) {
			Security.addProvider(new ObvaraProvider());
		}
		Security.setProperty("ssl.TrustManagerFactory.algorithm", ALGORITHM); //$NON-NLS-1$
	}

	/**
	 * Give the default back to the JDK.
	 */
	public static void uninstall() {
		Security.setProperty("ssl.TrustManagerFactory.algorithm", "PKIX"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private final javax.net.ssl.TrustManagerFactory fallback;

	public TrustManagerFactory() throws NoSuchAlgorithmException {
		fallback = javax.net.ssl.TrustManagerFactory.getInstance("PKIX"); //$NON-NLS-1$
	}

	@Override
	protected TrustManager[] engineGetTrustManagers() {
		ITrustManagerProvider provider = BeanContainer.get().lookupBean(ITrustManagerProvider.class.getName(),
				ITrustManagerProvider.class);
		if (provider != null) {
			try {
				return provider.createTrustManagers();
			} catch (Exception e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		return fallback.getTrustManagers();
	}

	@Override
	protected void engineInit(KeyStore ks) throws KeyStoreException {
		fallback.init(ks);
	}

	@Override
	protected void engineInit(ManagerFactoryParameters spec) throws InvalidAlgorithmParameterException {
		fallback.init(spec);
	}
}
