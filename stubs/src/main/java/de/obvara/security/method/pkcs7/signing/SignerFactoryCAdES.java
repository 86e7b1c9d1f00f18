// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.pkcs7.signing;

import de.obvara.security.app.signature.ISigner;
import de.obvara.tools.digest.DigestEnvironment;
import de.obvara.tools.digest.IDigester;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

/**
 * Makes {@link PKCS7Signer}s for CAdES-BES signatures (ETSI TS 101 733): CMS signatures that also
 * sign the signer certificate (signing-certificate-v2 attribute, RFC 5035). The arguments are
 * those of {@link SignerFactoryCMS}.
 */
public class SignerFactoryCAdES extends SignerFactoryCMS {

	/**
	 * A signer adding the signing-certificate-v2 attribute.
	 */
	static class CAdESSigner extends PKCS7Signer {

		CAdESSigner(IDigester digester, ISigner signer) {
			super(digester, signer);
		}

		@Override
		protected void addSignedAttributes(ASN1EncodableVector attributes,
				X509CertificateStructure signerCertificate, String digestName) throws IOException {
			IDigester digester;
			try {
				digester = DigestEnvironment.get().createDigester(digestName);
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(e.getMessage(), e);
			}
			byte[] hash = digester.digest(signerCertificate.getEncoded(ASN1Encodable.DER)).getBytes();
			IssuerSerial issuerSerial = new IssuerSerial(new GeneralNames(new GeneralName(
					signerCertificate.getIssuer())), signerCertificate.getSerialNumber());
			ESSCertIDv2 id = new ESSCertIDv2(createDigestAlgorithm(digestName), hash, issuerSerial);
			attributes.add(new org.bouncycastle.asn1.cms.Attribute(
					PKCSObjectIdentifiers.id_aa_signingCertificateV2, new DERSet(
							new SigningCertificateV2(new ESSCertIDv2[] { id }))));
		}
	}

	private static final SignerFactoryCAdES ACTIVE = new SignerFactoryCAdES();

	public static SignerFactoryCAdES get() {
		return ACTIVE;
	}

	protected SignerFactoryCAdES() {
		super();
	}

	@Override
	protected PKCS7Signer createSigner(ISigner signer) {
		return new CAdESSigner(null, signer);
	}
}
