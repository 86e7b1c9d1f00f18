// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.ocsp;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.tools.hex.HexTools;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.Security;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ocsp.ResponderID;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.OCSPException;
import org.bouncycastle.ocsp.OCSPResp;
import org.bouncycastle.ocsp.OCSPRespStatus;
import org.bouncycastle.ocsp.SingleResp;

/**
 * An {@link IOCSPResponse} on BouncyCastle's parsed basic OCSP response.
 */
public class OCSPResponse implements IOCSPResponse {

	/**
	 * Register the BouncyCastle provider, which the BouncyCastle OCSP classes use.
	 */
	public static void ensureProvider() {
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	private final BasicOCSPResp basicResponse;

	public OCSPResponse(BasicOCSPResp basicResponse) {
		this.basicResponse = basicResponse;
	}

	/**
	 * @param response
	 *            a successful OCSP response holding a basic response
	 * @throws IOException
	 *             when the response is not successful or holds no basic response
	 */
	public OCSPResponse(OCSPResp response) throws IOException {
		if (response.getStatus() != OCSPRespStatus.SUCCESSFUL) {
			throw new IOException("The OCSP response is not successful (status " //$NON-NLS-1$
					+ response.getStatus() + ")."); //$NON-NLS-1$
		}
		try {
			Object object = response.getResponseObject();
			if (!(object instanceof BasicOCSPResp)) {
				throw new IOException("The OCSP response holds no basic response."); //$NON-NLS-1$
			}
			this.basicResponse = (BasicOCSPResp) object;
		} catch (OCSPException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * @return the parsed basic response
	 */
	public BasicOCSPResp getBasicResponse() {
		return basicResponse;
	}

	public Set getCriticalExtensionOIDs() {
		return basicResponse.getCriticalExtensionOIDs();
	}

	public byte[] getExtensionValue(String oid) {
		return basicResponse.getExtensionValue(oid);
	}

	public Set getNonCriticalExtensionOIDs() {
		return basicResponse.getNonCriticalExtensionOIDs();
	}

	public byte[] getEncoded() throws IOException {
		return basicResponse.getEncoded();
	}

	public Date getProducedAt() {
		return basicResponse.getProducedAt();
	}

	public String getReponderId() {
		ResponderID id = basicResponse.getResponderId().toASN1Object();
		if (id.getName() != null) {
			try {
				return new X500Principal(id.getName().getEncoded()).getName();
			} catch (Exception e) {
				return id.getName().toString();
			}
		}
		return HexTools.bytesToHexString(id.getKeyHash());
	}

	public byte[] getSignature() {
		return basicResponse.getSignature();
	}

	public String getSignatureAlgorithm() {
		return basicResponse.getSignatureAlgName();
	}

	/**
	 * A single response matches when its serial number is the certificate's and its issuer hashes
	 * are the issuer's (with no issuer given: its issuer name hash is the certificate's issuer
	 * name).
	 */
	public SingleResp getSingleResult(IX509Certificate certificate, IX509PublicKeyCertificate issuer) {
		ensureProvider();
		for (SingleResp single : basicResponse.getResponses()) {
			CertificateID id = single.getCertID();
			if (!id.getSerialNumber().equals(certificate.getSerialNumber())) {
				continue;
			}
			try {
				if (issuer != null) {
					if (id.matchesIssuer(issuer.getX509Certificate(),
							BouncyCastleProvider.PROVIDER_NAME)) {
						return single;
					}
				} else {
					MessageDigest digest = MessageDigest.getInstance(id.getHashAlgOID(),
							BouncyCastleProvider.PROVIDER_NAME);
					byte[] nameHash = digest.digest(certificate.getIssuerX500Principal()
							.getEncoded());
					if (Arrays.equals(nameHash, id.getIssuerNameHash())) {
						return single;
					}
				}
			} catch (Exception e) {
				// a single response that cannot be compared does not match
			}
		}
		return null;
	}

	public int getVersion() {
		return basicResponse.getVersion();
	}

	public boolean hasUnsupportedCriticalExtension() {
		return basicResponse.hasUnsupportedCriticalExtension();
	}
}
