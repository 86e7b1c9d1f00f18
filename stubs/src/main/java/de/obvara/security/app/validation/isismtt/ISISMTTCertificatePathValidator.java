// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation.isismtt;

import de.obvara.security.app.validation.EnumValidityModel;
import de.obvara.security.app.validation.IOCSPService;
import de.obvara.security.app.validation.IValidationParameters;
import de.obvara.security.certificate.IX509CertificatePath;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.X509CertificatePath;
import de.obvara.security.standard.validation.VSCertificate;
import de.obvara.security.standard.validation.VSCertificatePath;
import de.obvara.security.standard.validation.VTCertificate;
import de.obvara.security.standard.validation.ValidationMessage;
import de.obvara.security.standard.validation.ValidationState;
import de.obvara.security.validation.IValidationState;

import java.io.ByteArrayInputStream;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Checks a built certificate path: the signatures and constraints by the JDK's PKIX validator,
 * the validity dates under the shell or chain model, the key purpose of the end entity, the added
 * certificate checkers, and the revocation of each certificate but the trust anchor by the CRL and
 * OCSP services when they are set (the OCSP service decides which certificates it asks about).
 */
public class ISISMTTCertificatePathValidator {

	private static final String ANY_EXTENDED_KEY_USAGE = "2.5.29.37.0"; //-NLS-1$

	private final List<ICertificateChecker> certificateCheckers = new ArrayList<ICertificateChecker>();

	private ISISMTTCRLService crlService;

	private IOCSPService ocspService;

	public void addCertificateChecker(ICertificateChecker checker) {
		certificateCheckers.add(checker);
	}

	protected void checkKeyPurpose(X509Certificate certificate, IValidationParameters parameters,
			ValidationState state) {
		int mask = parameters.getKeyPurpose();
		boolean[] keyUsage = certificate.getKeyUsage();
		if (mask != 0 && keyUsage != null) {
			boolean found = false;
			for (int i = 0; i < keyUsage.length && i < 9; i++) {
				int bit = i < 8 ? 1 << (7 - i) : 1 << 15;
				if (keyUsage[i] && (mask & bit) != 0) {
					found = true;
				}
			}
			if (!found) {
				fail(state, "The key usage of the certificate does not allow the requested purpose."); //-NLS-1$
			}
		}
		Set<String> ekus = parameters.getExtendedKeyUsageIDs();
		if (ekus != null && !ekus.isEmpty()) {
			List<String> certEkus = null;
			try {
				certEkus = certificate.getExtendedKeyUsage();
			} catch (Exception e) {
				// unreadable counts as missing
			}
			boolean found = false;
			if (certEkus != null) {
				for (String eku : certEkus) {
					if (ekus.contains(eku) || ANY_EXTENDED_KEY_USAGE.equals(eku)) {
						found = true;
					}
				}
			}
			if (!found) {
				fail(state, "The extended key usage of the certificate does not allow the requested purpose."); //-NLS-1$
			}
		}
	}

	protected void checkValidity(X509Certificate certificate, Date date, ValidationState state) {
		if (date.before(certificate.getNotBefore())) {
			fail(state, "The certificate is not yet valid at " + date + "."); //-NLS-1$ //-NLS-2$
		} else if (date.after(certificate.getNotAfter())) {
			fail(state, "The certificate has expired at " + certificate.getNotAfter() + "."); //-NLS-1$ //-NLS-2$
		}
	}

	protected void fail(ValidationState state, String message) {
		state.addMessage(ValidationMessage.createError(message));
		state.setState(ValidationState.INVALID);
	}

	/**
	 * Run the JDK's PKIX checks (signatures, basic constraints, CA key usage, name chaining,
	 * critical extensions) at a date inside all validity periods, so that dates are left to the
	 * validity model. When the periods do not overlap, the signatures were already checked while
	 * building.
	 */
	protected void checkStructure(List<IX509PublicKeyCertificate> path, ValidationState state) {
		if (path.size() < 2) {
			return;
		}
		Date from = null;
		Date to = null;
		List<X509Certificate> certs = new ArrayList<X509Certificate>();
		for (IX509PublicKeyCertificate c : path) {
			X509Certificate x = c.getX509Certificate();
			try {
				// the JDK's validator needs certificates of its own provider
				x = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate( //$NON-NLS-1$
						new ByteArrayInputStream(x.getEncoded()));
			} catch (Exception e) {
				fail(state, "The certificate path is not valid: " + e.getMessage()); //$NON-NLS-1$
				return;
			}
			certs.add(x);
			from = from == null || x.getNotBefore().after(from) ? x.getNotBefore() : from;
			to = to == null || x.getNotAfter().before(to) ? x.getNotAfter() : to;
		}
		if (from.after(to)) {
			return;
		}
		X509Certificate anchor = certs.remove(certs.size() - 1);
		try {
			CertPath certPath = CertificateFactory.getInstance("X.509").generateCertPath(certs); //-NLS-1$
			PKIXParameters params = new PKIXParameters(Collections.singleton(new TrustAnchor(anchor,
					null)));
			params.setRevocationEnabled(false);
			params.setDate(from);
			CertPathValidator.getInstance("PKIX").validate(certPath, params); //-NLS-1$
		} catch (Exception e) {
			fail(state, "The certificate path is not valid: " + e.getMessage()); //-NLS-1$
		}
	}

	/**
	 * Ask the CRL and OCSP services about the certificate and put their states in its state: a
	 * revocation makes it invalid; when no service could confirm it and one could not tell, it is
	 * unknown.
	 */
	protected void checkRevocation(IX509PublicKeyCertificate certificate, IX509CertificatePath path,
			IValidationParameters parameters, VSCertificate state) {
		IValidationState crl = null;
		IValidationState ocsp = null;
		if (crlService != null) {
			state.setCRLState(crlService.validateCertificate(certificate, path, parameters));
			crl = state.getCRLState();
		}
		if (ocspService != null) {
			state.setOCSPState(ocspService.validateCertificate(certificate, path, parameters));
			ocsp = state.getOCSPState();
		}
		if ((crl != null && crl.isInvalid()) || (ocsp != null && ocsp.isInvalid())) {
			fail(state, "The certificate has been revoked."); //-NLS-1$
		} else if (!(crl != null && crl.isValid()) && !(ocsp != null && ocsp.isValid())
				&& ((crl != null && crl.isUnknown()) || (ocsp != null && ocsp.isUnknown()))
				&& state.isValid()) {
			state.setState(ValidationState.UNKNOWN);
			state.addMessage(ValidationMessage.createWarning("The revocation status of the certificate is not known.")); //-NLS-1$
		}
	}

	public List<ICertificateChecker> getCertificateCheckers() {
		return certificateCheckers;
	}

	public ISISMTTCRLService getCrlService() {
		return crlService;
	}

	public IOCSPService getOcspService() {
		return ocspService;
	}

	public void setCrlService(ISISMTTCRLService crlService) {
		this.crlService = crlService;
	}

	public void setOcspService(IOCSPService ocspService) {
		this.ocspService = ocspService;
	}

	/**
	 * Check the path (end entity first, trust anchor last) and fill in the state of the end entity.
	 */
	public VSCertificatePath validatePath(List<IX509PublicKeyCertificate> path,
			IValidationParameters parameters) {
		Date date = parameters.getDateToTest() == null ? new Date() : parameters.getDateToTest();
		boolean chain = parameters.getValidityModel() == EnumValidityModel.CHAIN;
		VSCertificatePath pathState = new VSCertificatePath(ValidationState.VALID);
		pathState.setTrustAnchor(path.get(path.size() - 1));
		IX509CertificatePath certPath = new X509CertificatePath(path);
		pathState.setCertPath(certPath);
		pathState.setValidationModel(chain ? EnumValidityModel.CHAIN.getId() : EnumValidityModel.SHELL
				.getId());
		checkStructure(path, pathState);
		for (int i = 0; i < path.size(); i++) {
			IX509PublicKeyCertificate certificate = path.get(i);
			X509Certificate x509 = certificate.getX509Certificate();
			VSCertificate certState = new VSCertificate(new VTCertificate(certificate),
					ValidationState.VALID);
			// chain model: an issuer must have been valid when it issued the certificate below
			Date certDate = (chain && i > 0) ? path.get(i - 1).getX509Certificate().getNotBefore()
					: date;
			certState.setReferenceDate(certDate);
			checkValidity(x509, certDate, certState);
			if (i == 0) {
				checkKeyPurpose(x509, parameters, certState);
			}
			for (ICertificateChecker checker : certificateCheckers) {
				checker.check(certificate, certState, parameters);
			}
			if (i < path.size() - 1) {
				checkRevocation(certificate, certPath, parameters, certState);
			}
			if (certState.isInvalid()) {
				pathState.setState(ValidationState.INVALID);
			} else if (certState.isUnknown() && pathState.isValid()) {
				pathState.setState(ValidationState.UNKNOWN);
			}
			pathState.addCertificateState(certState);
		}
		return pathState;
	}
}
