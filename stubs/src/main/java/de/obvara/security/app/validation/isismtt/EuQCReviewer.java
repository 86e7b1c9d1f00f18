// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation.isismtt;

import de.obvara.security.app.validation.ICertificateReviewer;
import de.obvara.security.app.validation.IValidationParameters;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.standard.validation.QCInfo;
import de.obvara.security.standard.validation.VSCertificate;
import de.obvara.security.standard.validation.VSQCState;
import de.obvara.security.standard.validation.VTCertificate;
import de.obvara.security.standard.validation.ValidationMessage;
import de.obvara.security.standard.validation.ValidationState;
import de.obvara.security.validation.IVSCertificate;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.qualified.ETSIQCObjectIdentifiers;
import org.bouncycastle.asn1.x509.qualified.QCStatement;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

/**
 * Reviews whether a certificate is qualified under the EU directive: its QC statements must hold
 * the ETSI QcCompliance statement. A certificate that is not qualified gets a message of the
 * configured severity (0 error, 1 warning, 2 information).
 */
public class EuQCReviewer implements ICertificateReviewer {

	private final int severity;

	public EuQCReviewer(int severity) {
		this.severity = severity;
	}

	/**
	 * @return the name of the rule reviewed under
	 */
	protected String getValidityPolicy() {
		return "EU"; //$NON-NLS-1$
	}

	public int getSeverity() {
		return severity;
	}

	/**
	 * @return true when the QC statements of the certificate hold the statement
	 */
	protected boolean hasQCStatement(IX509Certificate certificate, String statementId) {
		byte[] value = certificate.getExtensionValue(X509Extensions.QCStatements.getId());
		if (value == null) {
			return false;
		}
		try {
			ASN1Sequence statements = (ASN1Sequence) X509ExtensionUtil.fromExtensionValue(value);
			for (Enumeration<?> e = statements.getObjects(); e.hasMoreElements();) {
				QCStatement statement = QCStatement.getInstance(e.nextElement());
				if (statementId.equals(statement.getStatementId().getId())) {
					return true;
				}
			}
		} catch (Exception e) {
			// unreadable statements do not qualify
		}
		return false;
	}

	/**
	 * @return null when the certificate is qualified, else the reason
	 */
	protected String checkQualified(IX509Certificate certificate) {
		if (!hasQCStatement(certificate, ETSIQCObjectIdentifiers.id_etsi_qcs_QcCompliance.getId())) {
			return "The certificate is not a qualified certificate (no QcCompliance statement)."; //-NLS-1$
		}
		return null;
	}

	public IVSCertificate reviewCertificate(IX509Certificate certificate, IVSCertificate state,
			IValidationParameters parameters) {
		String reason = checkQualified(certificate);
		VSQCState qcState = new VSQCState(new VTCertificate(certificate),
				reason == null ? ValidationState.VALID : ValidationState.INVALID);
		qcState.setValidityPolicy(getValidityPolicy());
		qcState.setQcInfo(QCInfo.create(certificate));
		if (reason != null) {
			qcState.addMessage(new ValidationMessage(reason, getSeverity()));
		}
		if (state instanceof VSCertificate) {
			VSCertificate vsCertificate = (VSCertificate) state;
			vsCertificate.setQcState(qcState);
			// a missing qualification is an error only where the severity says so
			if (reason != null && getSeverity() == ValidationMessage.SEVERITY_ERROR
					&& vsCertificate.isValid()) {
				vsCertificate.setState(ValidationState.INVALID);
			}
		}
		return state;
	}
}
