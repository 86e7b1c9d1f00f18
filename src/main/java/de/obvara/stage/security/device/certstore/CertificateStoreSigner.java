/*
 * Signs with the private key of a certificate store identity, and the decryptor also opens keys
 * through it. getKey opens the key on first use and keeps it until dispose. The password comes
 * from the security environment or from one prompt, and it is stored for the session only after
 * the key opens. The certificate path starts as the identity alone, buildCertificatePath widens
 * it, and getApproximatedContainerSize sizes from it.
 */
package de.obvara.stage.security.device.certstore;

import com.rentatix.security.certstore.CertificateStore;
import com.rentatix.security.certstore.ICertificateNode;
import com.rentatix.security.certstore.IX509CertificateNode;
import com.rentatix.security.common.PasswordProvider;
import com.rentatix.security.device.common.signing.CommonDigestSignerFactory;
import com.rentatix.security.environment.SecurityEnvironment;

import de.obvara.security.app.signature.ISigner;
import de.obvara.security.app.signature.SignerException;
import de.obvara.security.app.validation.ValidationTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.tools.message.MessageBundle;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.Collection;

import javax.crypto.Cipher;

/**
 * Signs with the private key of an identity of the certificate store. The key password is taken
 * from the session's password cache or asked once with the PIN prompt and then kept for the
 * session. An RSA key signs the DigestInfo it is handed (PKCS#1), an EC key the hash.
 */
public class CertificateStoreSigner implements ISigner {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private final IX509PublicKeyCertificate certificate;

	private IX509PublicKeyCertificate[] certificatePath;

	private PrivateKey key;

	public CertificateStoreSigner(IX509PublicKeyCertificate certificate) {
		this.certificate = certificate;
		// Until buildCertificatePath succeeds, the path holds only the identity itself.
		this.certificatePath = new IX509PublicKeyCertificate[] { certificate };
	}

	public void buildCertificatePath() throws SignerException {
		try {
			IX509Certificate[] path = ValidationTools.getCertificatePath(certificate);
			// A null or empty computed path keeps the current path; if an element is not a public
			// key certificate, the copy throws and is wrapped as a SignerException.
			if (path != null && path.length > 0) {
				certificatePath = new IX509PublicKeyCertificate[path.length];
				System.arraycopy(path, 0, certificatePath, 0, path.length);
			}
		} catch (Exception e) {
			throw new SignerException(e.getLocalizedMessage(), e);
		}
	}

	public void dispose() {
		key = null;
	}

	public int getApproximatedContainerSize() {
		// A base of 4096 bytes plus each certificate's encoding, or 2048 for one that cannot be
		// encoded; for example, certificates of 1200 and 900 bytes give 4096 + 2100 = 6196.
		int size = 4096;
		for (IX509PublicKeyCertificate one : certificatePath) {
			try {
				size += one.getEncoded().length;
			} catch (Exception e) {
				size += 2048;
			}
		}
		return size;
	}

	public IX509PublicKeyCertificate[] getCertificatePath() {
		return certificatePath;
	}

	/**
	 * The key of the identity's store node, opened with the cached or the asked password.
	 */
	protected PrivateKey getKey() throws SignerException {
		if (key != null) {
			return key;
		}
		// A missing store and an entry that is not an X.509 certificate node both end in NoKey.
		ICertificateNode node = CertificateStore.get() == null ? null : CertificateStore.get().findEntry(certificate,
				false);
		if (!(node instanceof IX509CertificateNode)) {
			throw new SignerException(Msg.getString("CertificateStoreSigner.NoKey")); //$NON-NLS-1$
		}
		char[] password = SecurityEnvironment.get().getKeyPassword(certificate);
		// The user is prompted only when the session holds no password; a null from the prompt
		// means the user cancelled.
		if (password == null) {
			PasswordProvider prompt = new PasswordProvider();
			prompt.setTitle(Msg.getString("CertificateStoreSigner.PromptTitle")); //$NON-NLS-1$
			prompt.setMessage(Msg.getString("CertificateStoreSigner.PromptMessage", node.getName())); //$NON-NLS-1$
			password = prompt.getPassword();
			if (password == null) {
				throw new SignerException(Msg.getString("CertificateStoreSigner.Cancelled")); //$NON-NLS-1$
			}
		}
		try {
			key = ((IX509CertificateNode) node).getPrivateKey(password);
		} catch (Exception e) {
			throw new SignerException(Msg.getString("CertificateStoreSigner.WrongPassword"), e); //$NON-NLS-1$
		}
		// A null key counts as a wrong password too.
		if (key == null) {
			throw new SignerException(Msg.getString("CertificateStoreSigner.WrongPassword")); //$NON-NLS-1$
		}
		// This method caches the password only after it has opened the key, so a password that
		// failed is not stored here.
		SecurityEnvironment.get().setKeyPasswordSession(certificate, password);
		return key;
	}

	public String getPreferredHashAlgorithmName() {
		return "SHA256"; //$NON-NLS-1$
	}

	public Collection<String> getSupportedHashAlgorithmNames() {
		return CommonDigestSignerFactory.DEFAULT_SUPPORTED_DIGEST_ALGORITHMS;
	}

	public byte[] sign(byte[] data) throws SignerException {
		PrivateKey privateKey = getKey();
		try {
			// RSA: the handed bytes, such as a DigestInfo, are PKCS#1-padded and encrypted with
			// the private key, which gives a raw PKCS#1 v1.5 signature.
			if ("RSA".equals(privateKey.getAlgorithm())) { //$NON-NLS-1$
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding"); //$NON-NLS-1$
				cipher.init(Cipher.ENCRYPT_MODE, privateKey);
				return cipher.doFinal(data);
			}
			// Other keys sign the bytes without hashing: "EC" maps to NONEwithECDSA, and any other
			// algorithm name X to NONEwithX, so DSA gives NONEwithDSA.
			Signature signature = Signature.getInstance("NONEwith" //$NON-NLS-1$
					+ ("EC".equals(privateKey.getAlgorithm()) ? "ECDSA" : privateKey.getAlgorithm())); //$NON-NLS-1$ //$NON-NLS-2$
			signature.initSign(privateKey);
			signature.update(data);
			return signature.sign();
		} catch (Exception e) {
			throw new SignerException(e.getLocalizedMessage(), e);
		}
	}

	@Override
	public String toString() {
		return String.valueOf(certificate.getSubjectX500Principal());
	}
}
