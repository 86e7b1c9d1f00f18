// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509CertificatePath;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSCertificatePath;

import java.util.ArrayList;
import java.util.List;

/**
 * The validation state of a certificate path.
 */
public class VSCertificatePath extends ValidationState implements IVSCertificatePath {

	private final List<IVSCertificate> certificateStates = new ArrayList<IVSCertificate>();

	private IX509CertificatePath certPath;

	private IX509Certificate trustAnchor;

	private String validationModel;

	public VSCertificatePath(int state) {
		super(null, state);
	}

	public String getValidationModel() {
		return validationModel;
	}

	public void setValidationModel(String validationModel) {
		this.validationModel = validationModel;
	}

	public void addCertificateState(IVSCertificate certificateState) {
		certificateStates.add(certificateState);
	}

	public List<IVSCertificate> getCertificateStates() {
		return certificateStates;
	}

	public IX509CertificatePath getCertPath() {
		return certPath;
	}

	public void setCertPath(IX509CertificatePath certPath) {
		this.certPath = certPath;
	}

	public IX509Certificate getTrustAnchor() {
		return trustAnchor;
	}

	public void setTrustAnchor(IX509Certificate trustAnchor) {
		this.trustAnchor = trustAnchor;
	}
}
