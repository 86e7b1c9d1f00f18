// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation.isismtt;

import de.obvara.security.app.validation.ICertificateValidator;
import de.obvara.security.app.validation.IValidationParameters;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509CertificatePath;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.crl.ICRLProvider;
import de.obvara.security.crl.IX509CRL;
import de.obvara.security.crl.common.X509CRLSelector;
import de.obvara.security.standard.validation.VSCRL;
import de.obvara.security.standard.validation.VSCRLRequest;
import de.obvara.security.standard.validation.VSMathematicalSignature;
import de.obvara.security.standard.validation.VSRevocationRequest;
import de.obvara.security.standard.validation.VSSignature;
import de.obvara.security.standard.validation.ValidationMessage;
import de.obvara.security.standard.validation.ValidationState;
import de.obvara.security.validation.IVSCRL;

import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;

/**
 * Checks a certificate against the CRLs of the validation's CRL provider: a CRL counts when its
 * issuer is the certificate's issuer and its signature verifies with the issuer's key.
 */
public class ISISMTTCRLService {

	private ICertificateValidator certificateValidator;

	/**
	 * Check the certificate against one CRL.
	 */
	protected VSCRLRequest check(IX509CRL crl, X509Certificate certificate,
			X509Certificate issuer, Date date) {
		X509CRL javaCRL = crl.toJavaCRL();
		VSCRLRequest request = new VSCRLRequest(crl, ValidationState.UNDEFINED);
		boolean verified;
		try {
			javaCRL.verify(issuer.getPublicKey());
			verified = true;
		} catch (Exception e) {
			verified = false;
		}
		VSMathematicalSignature signature = new VSMathematicalSignature(javaCRL.getSigAlgName(),
				javaCRL.getSignature(), verified ? ValidationState.VALID : ValidationState.INVALID);
		request.setSignatureState(new VSSignature(signature, null));
		if (!verified) {
			request.setState(ValidationState.INVALID);
			request.addMessage(ValidationMessage.createError("The signature of the CRL does not verify with the key of the certificate's issuer.")); //$NON-NLS-1$
			return request;
		}
		X509CRLEntry entry = javaCRL.getRevokedCertificate(certificate);
		if (entry != null && !entry.getRevocationDate().after(date)) {
			request.setRevoked(entry.getRevocationDate(), -1);
			request.setRevocationReason(entry.getRevocationReason());
			request.setState(ValidationState.INVALID);
			request.addMessage(ValidationMessage.createError("The certificate was revoked on " //$NON-NLS-1$
					+ entry.getRevocationDate() + "."));//$NON-NLS-1$
		} else {
			request.setRevocationState(VSRevocationRequest.GOOD);
			request.setState(ValidationState.VALID);
		}
		return request;
	}

	public ICertificateValidator getCertificateValidator() {
		return certificateValidator;
	}

	public void setCertificateValidator(ICertificateValidator certificateValidator) {
		this.certificateValidator = certificateValidator;
	}

	/**
	 * The CRL state is invalid when a verified CRL lists the certificate as revoked at the date to
	 * test, valid when verified CRLs were found and none does, and unknown when no verified CRL
	 * was found.
	 */
	public IVSCRL validateCertificate(IX509Certificate certificate, IX509CertificatePath path,
			IValidationParameters parameters) {
		VSCRL state = new VSCRL();
		IX509PublicKeyCertificate issuer = path == null ? null : path.getIssuerCertificate(certificate);
		if (!(certificate instanceof IX509PublicKeyCertificate) || issuer == null) {
			state.setState(ValidationState.UNKNOWN);
			state.addMessage(ValidationMessage.createError("The issuer of the certificate is not known, so no CRL can be checked.")); //$NON-NLS-1$
			return state;
		}
		final X509Certificate x509 = ((IX509PublicKeyCertificate) certificate).getX509Certificate();
		Date date = parameters.getDateToTest() == null ? new Date() : parameters.getDateToTest();
		ICRLProvider provider = parameters.getCRLProvider();
		Collection<?> crls = null;
		if (provider != null) {
			X509CRLSelector selector = new X509CRLSelector();
			selector.addIssuer(x509.getIssuerX500Principal());
			selector.setCertificateChecking(x509);
			selector.setDateAndTime(date);
			// the provider is asked once for each distribution point the certificate names
			List<String> urls = getDistributionPoints(x509);
			if (urls.isEmpty()) {
				urls.add(null);
			}
			for (String url : urls) {
				try {
					Collection<?> found = provider.lookupCRLs(selector, url);
					if (crls == null) {
						crls = new ArrayList<Object>();
					}
					((List<Object>) crls).addAll(found);
				} catch (Exception e) {
					state.addMessage(ValidationMessage.createWarning("The CRLs could not be looked up: " //$NON-NLS-1$
							+ e.getMessage()));
				}
			}
		}
		boolean good = false;
		if (crls != null) {
			for (Object object : crls) {
				if (!(object instanceof IX509CRL)) {
					continue;
				}
				IX509CRL crl = (IX509CRL) object;
				if (!x509.getIssuerX500Principal().equals(crl.getIssuerX500Principal())) {
					continue;
				}
				VSCRLRequest request = check(crl, x509, issuer.getX509Certificate(), date);
				state.addRequestState(request);
				if (request.isRevoked()) {
					state.setState(ValidationState.INVALID);
					state.addMessage(ValidationMessage.createError("The certificate was revoked on " //$NON-NLS-1$
							+ request.getRevocationDate() + (request.getRevocationReason() == null ? "" //$NON-NLS-1$
									: " (" + request.getRevocationReasonAsString() + ")") + ".")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					return state;
				}
				good |= request.isValid();
			}
		}
		if (good) {
			state.setState(ValidationState.VALID);
		} else {
			state.setState(ValidationState.UNKNOWN);
			state.addMessage(ValidationMessage.createWarning("No valid CRL of the certificate's issuer was found.")); //$NON-NLS-1$
		}
		return state;
	}

	/**
	 * The URLs of the CRL distribution points the certificate names.
	 */
	protected static List<String> getDistributionPoints(X509Certificate certificate) {
		List<String> result = new ArrayList<String>();
		byte[] value = certificate.getExtensionValue(X509Extensions.CRLDistributionPoints.getId());
		if (value == null) {
			return result;
		}
		try {
			ASN1OctetString octets = (ASN1OctetString) ASN1Object.fromByteArray(value);
			CRLDistPoint distPoint = CRLDistPoint.getInstance(ASN1Object.fromByteArray(octets.getOctets()));
			for (DistributionPoint point : distPoint.getDistributionPoints()) {
				DistributionPointName name = point.getDistributionPoint();
				if (name == null || name.getType() != DistributionPointName.FULL_NAME) {
					continue;
				}
				for (GeneralName generalName : GeneralNames.getInstance(name.getName()).getNames()) {
					if (generalName.getTagNo() == GeneralName.uniformResourceIdentifier) {
						result.add(generalName.getName().toString());
					}
				}
			}
		} catch (Exception e) {
			// no readable distribution points
		}
		return result;
	}
}
