// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.crl;

import java.security.cert.CRLException;
import java.security.cert.X509CRL;
import java.util.Date;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * An {@link IX509CRL} on a JDK CRL.
 */
public class CommonX509CRL implements IX509CRL {

	private final X509CRL crl;

	public CommonX509CRL(X509CRL crl) {
		this.crl = crl;
	}

	public Set<String> getCriticalExtensionOIDs() {
		return crl.getCriticalExtensionOIDs();
	}

	public byte[] getEncoded() throws CRLException {
		return crl.getEncoded();
	}

	public byte[] getExtensionValue(String oid) {
		return crl.getExtensionValue(oid);
	}

	public X500Principal getIssuerX500Principal() {
		return crl.getIssuerX500Principal();
	}

	public Date getNextUpdate() {
		return crl.getNextUpdate();
	}

	public Set<String> getNonCriticalExtensionOIDs() {
		return crl.getNonCriticalExtensionOIDs();
	}

	public String getSigAlgName() {
		return crl.getSigAlgName();
	}

	public Date getThisUpdate() {
		return crl.getThisUpdate();
	}

	public int getVersion() {
		return crl.getVersion();
	}

	public boolean hasUnsupportedCriticalExtension() {
		return crl.hasUnsupportedCriticalExtension();
	}

	public X509CRL toJavaCRL() {
		return crl;
	}
}
