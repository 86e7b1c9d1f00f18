// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.ssl;

import de.obvara.security.app.validation.ValidationParameters;
import de.obvara.security.app.validation.isismtt.ISISMTTCertificatePathBuilder;
import de.obvara.security.app.validation.isismtt.ISISMTTCertificateValidator;
import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.common.CollectionCertificateProvider;
import de.obvara.security.certificate.provider.CompositeCertificateProvider;
import de.obvara.security.certificate.provider.standard.AdditionalCertificateProvider;
import de.obvara.security.certificate.provider.standard.RootCertificateProvider;
import de.obvara.security.certificate.provider.standard.TrustedCertificateProvider;
import de.obvara.security.validation.IVSCertificate;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.X509TrustManager;

/**
 * A trust manager that validates the peer's chain with the certificate validator: a path from the
 * first certificate to a trusted or root certificate, the other certificates of the chain and the
 * known certificates helping. A chain that is not valid is handed to
 * {@link #acceptCertificate(IX509PublicKeyCertificate[], IVSCertificate)}, which refuses it unless a
 * subclass accepts it.
 */
public class CommonTrustManager implements X509TrustManager {

	public CommonTrustManager() {
		super();
	}

	/**
	 * Called for a chain that is not valid; throws to refuse it.
	 */
	protected void acceptCertificate(IX509PublicKeyCertificate[] chain, IVSCertificate validatedChain)
			throws CertificateException {
		throw new CertificateException("certificate not trusted"); //$NON-NLS-1$
	}

	protected void check(X509Certificate[] chain) throws CertificateException {
		if (chain == null || chain.length == 0) {
			throw new CertificateException("no certificate"); //$NON-NLS-1$
		}
		IX509PublicKeyCertificate[] wrapped = new IX509PublicKeyCertificate[chain.length];
		for (int i = 0; i < chain.length; i++) {
			wrapped[i] = CertificateTools.wrapJDKCert(chain[i]);
		}
		IVSCertificate state = validateCertificate(wrapped);
		if (!state.isValid()) {
			acceptCertificate(wrapped, state);
		}
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		check(chain);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		check(chain);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}

	/**
	 * Validate the first certificate of the chain now, without revocation checks.
	 */
	protected IVSCertificate validateCertificate(IX509PublicKeyCertificate[] chain) {
		CompositeCertificateProvider trusted = new CompositeCertificateProvider();
		trusted.registerCertificateProvider(RootCertificateProvider.get());
		trusted.registerCertificateProvider(TrustedCertificateProvider.get());
		CompositeCertificateProvider additional = new CompositeCertificateProvider();
		additional.registerCertificateProvider(new CollectionCertificateProvider(Arrays.asList(chain)));
		additional.registerCertificateProvider(AdditionalCertificateProvider.get());
		ValidationParameters parameters = new ValidationParameters();
		parameters.setTrustedCerts(trusted);
		parameters.setAdditionalCerts(additional);
		ISISMTTCertificateValidator validator = new ISISMTTCertificateValidator();
		validator.setCertificatePathBuilder(new ISISMTTCertificatePathBuilder());
		return validator.validate(chain[0], parameters);
	}
}
