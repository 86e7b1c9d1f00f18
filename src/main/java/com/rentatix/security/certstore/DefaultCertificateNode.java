/*
 * Wraps one IX509Certificate as an immutable, transient tree node named after the certificate's
 * subject label. Its type comes from the certificate's interface and is never TYPE_KEY. As a
 * result canExportKey returns false and getPrivateKey throws IllegalStateException. Trust always
 * reads false, and setTrusted changes nothing.
 */
package com.rentatix.security.certstore;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509AttributeCertificate;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Composite;

/**
 * This class represents any basic node content.
 * 
 */
public class DefaultCertificateNode extends CommonX509CertificateNode {

	private IX509Certificate certificate;
	
	public DefaultCertificateNode(IX509Certificate certificate) {
		super(true);
		this.certificate = certificate;
		// The subject label is computed once here; later changes come only through setName.
		this.setName(CertificateTools.getSubjectLabel(certificate));
		this.setTransient(true);
	}
	
	public IX509CertificateNode copy() {
		return null;
	}

	public ICertificateControl createControl(Composite composite, IShellProvider shellProvider) {
		return new CertificateControl(composite, this, shellProvider);
	}

	public String getIconName() {
		return "icons/certificate";
	}

	/**
	 * Attribute certificates are tested first. A certificate that implements neither interface
	 * gives TYPE_UNKNOWN.
	 */
	public int getType() {
		if ( this.certificate instanceof IX509AttributeCertificate) {
			return TYPE_ATTRIBUTECERTIFICATE;
		}
		if ( this.certificate instanceof IX509PublicKeyCertificate) {
			return TYPE_KEYCERTIFICATE;
		}
		return TYPE_UNKNOWN;
	}

	public IX509Certificate getX509Certificate() {
		return this.certificate;
	}

	public boolean isTrusted() {
		return false;
	}

	public void setTrusted(boolean trusted) {
	}

}
