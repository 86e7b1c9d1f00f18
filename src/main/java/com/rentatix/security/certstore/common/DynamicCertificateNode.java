/*
 * Tree node that holds only an alias and its owning group, and asks the group for its certificate,
 * private key, key-entry flag, trust flag, immutability and transience. The certificate and the
 * display name are looked up on first use and kept. The key-entry and trust flags are asked of the
 * group on every call, so icon and type follow the current store.
 */
package com.rentatix.security.certstore.common;

import com.rentatix.security.certstore.CertificateControl;
import com.rentatix.security.certstore.CommonX509CertificateNode;
import com.rentatix.security.certstore.ICertificateControl;
import com.rentatix.security.certstore.IX509CertificateNode;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509AttributeCertificate;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Composite;

public class DynamicCertificateNode extends CommonX509CertificateNode {
	/**
	 * getIconName picks one of the four icon names from the key-entry and trust flags.
	 */
	private static final String ICON_CERT = "icons/certificate";

	private static final String ICON_CERT_TRUSTED = "icons/certificate_trusted";

	private static final String ICON_KEY = "icons/key";

	private static final String ICON_KEY_TRUSTED = "icons/key_trusted";

	private String alias;

	private IX509Certificate certificate;

	private DynamicCertificateGroupNode group;

	public DynamicCertificateNode(DynamicCertificateGroupNode group, String alias) {
		this.group = group;
		this.alias = alias;
	}

	@Override
	protected PrivateKey basicGetPrivateKey(char[] password) throws IOException, GeneralSecurityException {
		// The password goes straight to the group, and its IOException or GeneralSecurityException
		// propagates to the caller.
		return getGroup().getPrivateKey(getAlias(), password);
	}

	@Override
	public IX509CertificateNode copy() {
		return null;
	}

	@Override
	public ICertificateControl createControl(Composite parent,
			IShellProvider shellProvider) {
		return new CertificateControl(parent, this, shellProvider);
	}

	public String getAlias() {
		return alias;
	}

	public DynamicCertificateGroupNode getGroup() {
		return group;
	}

	@Override
	public String getIconName() {
		// Example: a trusted key entry gives ICON_KEY_TRUSTED, and an untrusted plain certificate
		// gives ICON_CERT.
		if( isKeyEntry()) {
			return isTrusted() ? ICON_KEY_TRUSTED : ICON_KEY;
		} else {
			return isTrusted() ? ICON_CERT_TRUSTED : ICON_CERT;
		}
	}

	@Override
	public String getName() {
		// When no name is set yet, one is built from the certificate's subject label and stored
		// with setName.
		String l = super.getName();
		if( l == null ) {
			l =	CertificateTools.getSubjectLabel(getX509Certificate());
			setName(l);
		}
		return l;
	}

	@Override
	public int getType() {
		// The checks run in order, so a key entry returns 2 even when its certificate is an
		// attribute certificate; after that come 8 for attribute certificates, 4 for public-key
		// certificates and 1 otherwise.
		if( isKeyEntry()) {
			return 2;
		}
		if( getX509Certificate() instanceof IX509AttributeCertificate) {
			return 8;
		}
		if( getX509Certificate() instanceof IX509PublicKeyCertificate) {
			return 4;
		}
		return 1;
	}

	@Override
	public IX509Certificate getX509Certificate() {
		// Only a non-null result is kept; if the group returns null, the lookup runs again on the
		// next call.
		if( certificate == null ) {
			certificate = getGroup().getCertificate(getAlias());
		}
		return certificate;
	}

	@Override
	public boolean isImmutable() {
		return getGroup().isImmutable();
	}

	protected boolean isKeyEntry() {
		return getGroup().isKeyEntry(getAlias());
	}

	@Override
	public boolean isTransient() {
		return getGroup().isTransient();
	}

	@Override
	public boolean isTrusted() {
		return getGroup().isTrusted(getAlias());
	}

	@Override
	public void setTrusted(boolean trusted) {
	}

}
