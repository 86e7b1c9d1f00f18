// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation.isismtt;

import de.obvara.security.app.validation.ICertificateValidator;
import de.obvara.security.app.validation.IValidationParameters;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.standard.validation.VSCertificate;
import de.obvara.security.standard.validation.VSCertificatePath;
import de.obvara.security.standard.validation.VTCertificate;
import de.obvara.security.standard.validation.ValidationMessage;
import de.obvara.security.standard.validation.ValidationState;
import de.obvara.security.validation.IVSCertificate;

import java.util.Date;
import java.util.List;

/**
 * Validates a certificate with its path builder and that builder's path validator. The state is
 * valid when a path to a trusted certificate is found and every check passes, unknown when no
 * such path is found or the revocation status of a certificate is not known, and invalid when a
 * check fails.
 */
public class ISISMTTCertificateValidator implements ICertificateValidator {

	private ISISMTTCertificatePathBuilder certificatePathBuilder;

	public ISISMTTCertificatePathBuilder getCertificatePathBuilder() {
		return certificatePathBuilder;
	}

	public void setCertificatePathBuilder(ISISMTTCertificatePathBuilder certificatePathBuilder) {
		this.certificatePathBuilder = certificatePathBuilder;
	}

	public IVSCertificate validate(IX509Certificate certificate, IValidationParameters parameters) {
		VSCertificate state = new VSCertificate(new VTCertificate(certificate), ValidationState.VALID);
		state.setReferenceDate(parameters.getDateToTest() == null ? new Date() : parameters
				.getDateToTest());
		state.setTrustBase(parameters.getTrustedCerts());
		if (!(certificate instanceof IX509PublicKeyCertificate)) {
			state.setState(ValidationState.UNKNOWN);
			state.addMessage(ValidationMessage.createError("Only public key certificates can be validated.")); //-NLS-1$
			return state;
		}
		ISISMTTCertificatePathBuilder builder = getCertificatePathBuilder();
		List<IX509PublicKeyCertificate> path = builder.buildPath(
				(IX509PublicKeyCertificate) certificate, parameters.getTrustedCerts(), parameters
						.getAdditionalCerts());
		if (path == null) {
			state.setState(ValidationState.UNKNOWN);
			state.addMessage(ValidationMessage.createError("No certificate path to a trusted certificate was found.")); //-NLS-1$
			return state;
		}
		ISISMTTCertificatePathValidator pathValidator = builder.getCertificatePathValidator();
		if (pathValidator == null) {
			pathValidator = new ISISMTTCertificatePathValidator();
		}
		VSCertificatePath pathState = pathValidator.validatePath(path, parameters);
		state.setCertificatePathState(pathState);
		if (pathState.isInvalid()) {
			state.setState(ValidationState.INVALID);
		} else if (pathState.isUnknown()) {
			state.setState(ValidationState.UNKNOWN);
		}
		return state;
	}
}
