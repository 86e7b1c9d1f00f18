/*
 * Represents one key store entry as a tree node. The node holds only an alias and looks up the
 * live entry in the shared virtual key store on each call, so trust flags, properties and the
 * certificate are read from and written to that entry, not stored on the node. Type codes, icon
 * names and key purpose checks come from the entry's kind and the class of its certificate.
 * Disposing the node deletes its entry from the key store before detaching the node from its
 * parent.
 */
package com.rentatix.security.certstore;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509AttributeCertificate;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.virtualkeystore.CommonVirtualKeyStoreEntry;
import de.obvara.security.virtualkeystore.IVirtualKeyStoreEntry;
import de.obvara.security.virtualkeystore.IVirtualKeyStoreIDEntry;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.util.Map;

import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Composite;

public class CertificateNode extends CommonX509CertificateNode {

	/**
	 * name of the entry in the key store
	 */
	private String alias;

	public CertificateNode() {
		super();
	}

	public CertificateNode(boolean immutable) {
		super(immutable);
	}

	@Override
	protected PrivateKey basicGetPrivateKey(char[] password)
			throws IOException, GeneralSecurityException {
		// Precondition: the entry must be an identity entry, for which getType() returns 2, or
		// this cast throws ClassCastException. A null password is passed on as a null string
		// rather than an empty one.
		IVirtualKeyStoreIDEntry idEntry = (IVirtualKeyStoreIDEntry) getCertificate();
		String passwordS = null;
		if (password != null) {
			passwordS = new String(password);
		}
		return idEntry.getPrivateKey(passwordS);
	}

	@Override
	public IX509CertificateNode copy() {
		// The copy carries the same alias, so it addresses the same key store entry, and
		// setTrusted writes the current flag back to that shared entry. Parent and transient flag
		// are not copied.
		CertificateNode copy = new CertificateNode();
		copy.setAlias(getAlias());
		copy.setImmutable(isImmutable());
		copy.setName(getName());
		copy.setTrusted(isTrusted());
		return copy;
	}

	@Override
	public ICertificateControl createControl(Composite parent,
			IShellProvider shellProvider) {
		return new VirtualCertificateControl(parent, this, shellProvider);
	}

	@Override
	public void dispose() {
		// The entry is removed from the key store first; super.dispose() then detaches the node
		// from its parent container.
		CertificateStoreEnvironment.get().getVirtualKeystore()
				.removeEntry(getAlias());
		super.dispose();
	}

	public String getAlias() {
		return alias;
	}

	public IVirtualKeyStoreEntry getCertificate() {
		// Looked up anew on every call, so the result is null when no entry exists for the alias,
		// and changes to the entry show without refreshing the node.
		return CertificateStoreEnvironment.get().getVirtualKeystore()
				.getEntry(getAlias());
	}

	protected ExtendedKeyUsage getExtendedKeyUsage(
			IX509PublicKeyCertificate cert) {
		try {
			DERObject extendedKeyUsage = CertificateTools.getExtensionValue(
					cert, "2.5.29.37");
			// A missing or unreadable extension yields null instead of an exception.
			if (extendedKeyUsage == null) {
				return null;
			}
			return ExtendedKeyUsage.getInstance(extendedKeyUsage);
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public String getIconName() {
		IX509Certificate cert = testCertificate();
		if (cert == null) {
			// Checked first, so a missing entry or an unloadable certificate shows the error icon
			// whatever its trust flag.
			return "icons/error";
		}
		// Identity entries get the key icons before the certificate class is looked at, so an
		// identity entry holding an attribute certificate still shows a key.
		if (getCertificate() instanceof IVirtualKeyStoreIDEntry) {
			if (isTrusted()) {
				return "icons/key_trusted";
			} else {
				return "icons/key";
			}
		}
		if (cert instanceof IX509AttributeCertificate) {
			if (isTrusted()) {
				return "icons/attrcert_trusted";
			} else {
				return "icons/attrcert";
			}
		} else {
			if (isTrusted()) {
				return "icons/certificate_trusted";
			} else {
				return "icons/certificate";
			}
		}
	}

	@Override
	public String getId() {
		// Appends the alias to the base id; for example, name "Root" and alias "ca1" give
		// "com.rentatix.security.certstore.CertificateNode [Root] [ca1]".
		return super.getId() + " [" + getAlias() + "]";
	}

	protected int getKeyPurpose(IX509PublicKeyCertificate cert) {
		try {
			DERObject keyUsage = CertificateTools.getExtensionValue(cert,
					"2.5.29.15");
			// without a readable key usage extension 128 is assumed
			if (keyUsage == null) {
				return 128;
			}
			return KeyUsage.getInstance(keyUsage).intValue();
		} catch (IOException e) {
			return 128;
		}
	}

	@Override
	public Map<String, String> getProperties() {
		return getCertificate().getProperties();
	}

	@Override
	public String getProperty(String key) {
		return getCertificate().getProperty(key);
	}

	@Override
	public int getType() {
		// type code derived from the kind of key store entry and certificate
		IVirtualKeyStoreEntry object = getCertificate();
		// No entry gives 1, an identity entry 2, an attribute certificate 8 and a public key
		// certificate 4. Any other certificate class, or a failure while loading it, falls back to
		// 1.
		if (object == null) {
			return 1;
		}
		if (object instanceof IVirtualKeyStoreIDEntry) {
			return 2;
		}
		try {
			IX509Certificate cert = object.getCertificate();
			if (cert instanceof IX509AttributeCertificate) {
				return 8;
			}
			if (cert instanceof IX509PublicKeyCertificate) {
				return 4;
			}
			return 1;
		} catch (Exception e) {
			return 1;
		}
	}

	@Override
	public IX509Certificate getX509Certificate() throws IOException,
			GeneralSecurityException {
		return getCertificate().getCertificate();
	}

	protected boolean isKeyPurposeAuthentication() {
		// getType() returns 4 only for public key certificates, which makes the cast below valid.
		// Other types answer false without a purpose check.
		if (getType() != 4) {
			return false;
		}
		IX509PublicKeyCertificate cert = (IX509PublicKeyCertificate) testCertificate();
		try {
			return CertificateTools.isKeyPurposeAuthentication(cert);
		} catch (IOException e) {
			return false;
		}
	}

	protected boolean isKeyPurposeEncryption() {
		if (getType() != 4) {
			return false;
		}
		IX509PublicKeyCertificate cert = (IX509PublicKeyCertificate) testCertificate();
		try {
			return CertificateTools.isKeyPurposeEncryption(cert);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public boolean isTrusted() {
		return getCertificate().isTrusted();
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Override
	public void setProperty(String key, String value) {
		getCertificate().setProperty(key, value);
	}

	@Override
	public void setTrusted(boolean trusted) {
		IVirtualKeyStoreEntry object = getCertificate();
		// Only CommonVirtualKeyStoreEntry instances can store the flag. For other entry kinds, or
		// when there is no entry, the call does nothing.
		if (object instanceof CommonVirtualKeyStoreEntry) {
			((CommonVirtualKeyStoreEntry) object).setTrusted(trusted);
		}
	}

	protected IX509Certificate testCertificate() {
		// Returns null rather than throwing when the entry is missing or its certificate cannot be
		// loaded, so getIconName and the key purpose checks handle both cases alike.
		if (getCertificate() == null) {
			return null;
		} else {
			try {
				return getCertificate().getCertificate();
			} catch (Exception e) {
				return null;
			}
		}
	}
}
