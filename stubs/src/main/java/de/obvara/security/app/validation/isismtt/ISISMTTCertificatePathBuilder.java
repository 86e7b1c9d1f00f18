// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation.isismtt;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.security.certificate.filter.standard.X509CertificateSelector;
import de.obvara.security.certificate.provider.ICertificateProvider;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the path of a certificate up to a trusted certificate: each step looks for a certificate
 * whose subject is the issuer and whose key verifies the signature, trusted certificates first.
 * Without "stop on trusted non root" only self-signed trusted certificates end a path.
 */
public class ISISMTTCertificatePathBuilder {

	private static final int MAX_DEPTH = 16;

	private static final IX509CertificateFilter ALL = new IX509CertificateFilter() {
		public boolean accept(IX509Certificate certificate) {
			return certificate instanceof IX509PublicKeyCertificate;
		}

		public boolean isUnique() {
			return true;
		}
	};

	/**
	 * @return the public key certificates of the provider (none for null)
	 */
	protected static List<IX509PublicKeyCertificate> collect(ICertificateProvider provider) {
		List<IX509PublicKeyCertificate> result = new ArrayList<IX509PublicKeyCertificate>();
		if (provider == null) {
			return result;
		}
		for (Iterator<IX509Certificate> it = provider.lookupCertificates(ALL); it.hasNext();) {
			IX509Certificate next = it.next();
			if (next instanceof IX509PublicKeyCertificate) {
				result.add((IX509PublicKeyCertificate) next);
			}
		}
		return result;
	}

	protected static boolean isIssuedBy(X509Certificate subject, X509Certificate issuer) {
		if (!subject.getIssuerX500Principal().equals(issuer.getSubjectX500Principal())) {
			return false;
		}
		try {
			subject.verify(issuer.getPublicKey());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	protected static boolean isSelfSigned(X509Certificate certificate) {
		return isIssuedBy(certificate, certificate);
	}

	private ISISMTTCertificatePathValidator certificatePathValidator;

	private boolean stopOnTrustedNonRoot;

	/**
	 * Build the path.
	 * 
	 * @return the certificates from the given one up to the trusted one, or null when no path to a
	 *         trusted certificate is found
	 */
	public List<IX509PublicKeyCertificate> buildPath(IX509PublicKeyCertificate certificate,
			ICertificateProvider trusted, ICertificateProvider additional) {
		List<IX509PublicKeyCertificate> trustedCerts = collect(trusted);
		List<IX509PublicKeyCertificate> candidates = new ArrayList<IX509PublicKeyCertificate>(
				trustedCerts);
		candidates.addAll(collect(additional));
		lookupIssuers(certificate, candidates, additional);
		List<IX509PublicKeyCertificate> path = new ArrayList<IX509PublicKeyCertificate>();
		path.add(certificate);
		if (extend(path, trustedCerts, candidates)) {
			return path;
		}
		return null;
	}

	/**
	 * Providers that answer only selective lookups (such as an LDAP directory) are asked for the
	 * issuer by its name where the candidates hold none, up the chain.
	 */
	protected void lookupIssuers(IX509PublicKeyCertificate certificate,
			List<IX509PublicKeyCertificate> candidates, ICertificateProvider additional) {
		X509Certificate current = certificate.getX509Certificate();
		for (int depth = 0; additional != null && depth < MAX_DEPTH && !isSelfSigned(current); depth++) {
			X509Certificate issuer = null;
			for (IX509PublicKeyCertificate candidate : candidates) {
				if (isIssuedBy(current, candidate.getX509Certificate())) {
					issuer = candidate.getX509Certificate();
					break;
				}
			}
			if (issuer == null) {
				X509CertificateSelector selector = new X509CertificateSelector();
				selector.setSubject(current.getIssuerX500Principal());
				for (Iterator<IX509Certificate> it = additional.lookupCertificates(selector); it.hasNext();) {
					IX509Certificate next = it.next();
					if (next instanceof IX509PublicKeyCertificate
							&& isIssuedBy(current, ((IX509PublicKeyCertificate) next).getX509Certificate())) {
						candidates.add((IX509PublicKeyCertificate) next);
						issuer = ((IX509PublicKeyCertificate) next).getX509Certificate();
					}
				}
			}
			if (issuer == null) {
				return;
			}
			current = issuer;
		}
	}

	protected boolean extend(List<IX509PublicKeyCertificate> path,
			List<IX509PublicKeyCertificate> trustedCerts, List<IX509PublicKeyCertificate> candidates) {
		IX509PublicKeyCertificate last = path.get(path.size() - 1);
		X509Certificate lastX509 = last.getX509Certificate();
		if (isTrustAnchor(lastX509, trustedCerts)) {
			return true;
		}
		if (path.size() >= MAX_DEPTH || isSelfSigned(lastX509)) {
			return false;
		}
		for (IX509PublicKeyCertificate candidate : candidates) {
			X509Certificate candidateX509 = candidate.getX509Certificate();
			if (contains(path, candidateX509) || !isIssuedBy(lastX509, candidateX509)) {
				continue;
			}
			path.add(candidate);
			if (extend(path, trustedCerts, candidates)) {
				return true;
			}
			path.remove(path.size() - 1);
		}
		return false;
	}

	private boolean contains(List<IX509PublicKeyCertificate> certificates, X509Certificate certificate) {
		for (IX509PublicKeyCertificate c : certificates) {
			if (c.getX509Certificate().equals(certificate)) {
				return true;
			}
		}
		return false;
	}

	public ISISMTTCertificatePathValidator getCertificatePathValidator() {
		return certificatePathValidator;
	}

	public boolean isStopOnTrustedNonRoot() {
		return stopOnTrustedNonRoot;
	}

	protected boolean isTrustAnchor(X509Certificate certificate,
			List<IX509PublicKeyCertificate> trustedCerts) {
		if (!contains(trustedCerts, certificate)) {
			return false;
		}
		return isStopOnTrustedNonRoot() || isSelfSigned(certificate);
	}

	public void setCertificatePathValidator(ISISMTTCertificatePathValidator certificatePathValidator) {
		this.certificatePathValidator = certificatePathValidator;
	}

	public void setStopOnTrustedNonRoot(boolean stopOnTrustedNonRoot) {
		this.stopOnTrustedNonRoot = stopOnTrustedNonRoot;
	}
}
