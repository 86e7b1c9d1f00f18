/*
 * Read-only tree node for one trusted root certificate. It is named after the certificate's
 * subject label, marked transient and shown with a CertificateControl and the trusted certificate
 * icon. It always reports itself trusted and ignores attempts to change that.
 */
package com.rentatix.security.certstore;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509AttributeCertificate;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Composite;

public class RootCertificateNode extends CommonX509CertificateNode {

	private IX509Certificate certificate;

	public RootCertificateNode(IX509Certificate certificate) {
		super(true);
		this.certificate = certificate;
		setName(CertificateTools.getSubjectLabel(certificate));
		setTransient(true);
	}

	/**
	 * Copying is not supported; callers receive null instead of a node.
	 */
	@Override
	public IX509CertificateNode copy() {
		// nothing to do
		return null;
	}

	@Override
	public ICertificateControl createControl(Composite parent,
			IShellProvider shellProvider) {
		return new CertificateControl(parent, this, shellProvider);
	}

	@Override
	public String getIconName() {
		return "icons/certificate_trusted"; //$NON-NLS-1$
	}

	/**
	 * Attribute certificates are tested first, so a certificate implementing both interfaces
	 * reports 8.
	 */
	@Override
	public int getType() {
		// type codes: 8 attribute certificate, 4 public key certificate, 1 other X.509 certificate
		if (certificate instanceof IX509AttributeCertificate) {
			return 8;
		} else if (certificate instanceof IX509PublicKeyCertificate) {
			return 4;
		} else {
			return 1;
		}
	}

	@Override
	public IX509Certificate getX509Certificate() {
		return certificate;
	}

	@Override
	public boolean isTrusted() {
		return true;
	}

	/**
	 * Ignored, since isTrusted always returns true for root certificates.
	 */
	@Override
	public void setTrusted(boolean trusted) {
		// may not set trusted
	}
}
