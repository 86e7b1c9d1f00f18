// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.provider;

import de.obvara.security.keystore.ldap.LDAPCertStoreParameters;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.cert.CRL;
import java.security.cert.CRLSelector;
import java.security.cert.CertSelector;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.CertStoreParameters;
import java.security.cert.CertStoreSpi;
import java.security.cert.Certificate;
import java.util.Collection;

/**
 * The JCA provider "obvara": its cert store "LDAP" takes {@link LDAPCertStoreParameters} and hands
 * on to the JDK's LDAP cert store on the same host and port, which reads the certificates of the
 * entry named by the selector's subject and the CRLs of the entry named by its issuer.
 */
public class ObvaraProvider extends Provider {

	/**
	 * The cert store that hands on to the JDK's.
	 */
	public static class LDAPCertStore extends CertStoreSpi {

		private final CertStore delegate;

		public LDAPCertStore(CertStoreParameters params) throws InvalidAlgorithmParameterException {
			super(params);
			if (!(params instanceof LDAPCertStoreParameters)) {
				throw new InvalidAlgorithmParameterException("LDAPCertStoreParameters expected"); //$NON-NLS-1$
			}
			LDAPCertStoreParameters ldap = (LDAPCertStoreParameters) params;
			try {
				delegate = CertStore.getInstance("LDAP", new java.security.cert.LDAPCertStoreParameters( //$NON-NLS-1$
						ldap.getAddress().getHost(), ldap.getAddress().getPort()));
			} catch (NoSuchAlgorithmException e) {
				throw new InvalidAlgorithmParameterException(e.getMessage(), e);
			}
		}

		@Override
		public Collection<? extends Certificate> engineGetCertificates(CertSelector selector)
				throws CertStoreException {
			return delegate.getCertificates(selector);
		}

		@Override
		public Collection<? extends CRL> engineGetCRLs(CRLSelector selector) throws CertStoreException {
			return delegate.getCRLs(selector);
		}
	}

	private static final long serialVersionUID = 1L;

	public static final String NAME = "obvara"; //$NON-NLS-1$

	public ObvaraProvider() {
		super(NAME, "1.0", "obvara security provider stand-in"); //$NON-NLS-1$ //$NON-NLS-2$
		put("CertStore.LDAP", LDAPCertStore.class.getName()); //$NON-NLS-1$
		put("TrustManagerFactory.obvara", "de.obvara.security.ssl.TrustManagerFactory"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
