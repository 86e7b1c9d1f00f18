/*
 * Offers the certificate store as a decryption device. The factory creates a
 * CertificateStoreDecryptor whose start hands out the processor itself as the result, so callers
 * use that result as the IDecryptor. The candidate certificates are the chosen identifier or all
 * unique certificates of the identity provider. decryptKey opens the identity's private key
 * through a fresh CertificateStoreSigner, which takes the password from the session cache or asks
 * for it.
 */
package de.obvara.stage.security.device.certstore;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;
import com.rentatix.security.app.decryption.ICertificateSupportProcessorFactory;
import com.rentatix.security.device.common.encryption.IDecryptorDevice;
import com.rentatix.security.device.common.encryption.IDecryptorDeviceFactory;

import de.obvara.security.app.decryption.DecryptorException;
import de.obvara.security.app.decryption.IDecryptor;
import de.obvara.security.app.signature.SignerException;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.filter.AllCertificateFilter;
import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.security.certificate.provider.standard.IdCertificateProvider;
import de.obvara.tools.collection.ListTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;

/**
 * The decryption device on the identities of the certificate store: it decrypts the content
 * encryption key with the private key of the identity under "decryptorIdentifier", or of any
 * identity; the key password is taken and asked as for signing.
 */
public class CertificateStoreDecryptorFactory extends CommonProcessorFactory implements IDecryptorDeviceFactory,
		ICertificateSupportProcessorFactory {

	/**
	 * Hands out the decryptor of the identities as its result.
	 */
	static class CertificateStoreDecryptor extends CommonProcessor implements IDecryptorDevice,
			IDecryptor {

		CertificateStoreDecryptor(CertificateStoreDecryptorFactory factory) {
			super(factory);
		}

		@Override
		protected void basicStart() {
			// The processor is its own result: the caller gets the device and later calls
			// decryptKey and getCertificates on it.
			setResult(this);
		}

		public byte[] decryptKey(IX509Certificate certificate, byte[] encryptedKey) throws DecryptorException {
			try {
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding"); //$NON-NLS-1$
				// A new signer per call starts with no cached key, so the key is reopened each
				// time; once a password has been accepted, it comes from the session cache instead
				// of a new prompt.
				cipher.init(Cipher.DECRYPT_MODE, new CertificateStoreSigner((IX509PublicKeyCertificate) certificate)
						.getKey());
				return cipher.doFinal(encryptedKey);
			} catch (SignerException e) {
				// Signer failures (no key in the store, prompt cancelled, wrong password) keep
				// their own message.
				throw new DecryptorException(e.getMessage(), e);
			} catch (GeneralSecurityException e) {
				// Cipher failures, such as a key that does not fit the encrypted key, are reported
				// as a wrong key.
				throw new DecryptorException(Msg.getString("CertificateStoreDecryptor.WrongKey"), e); //$NON-NLS-1$
			}
		}

		public List<IX509Certificate> getCertificates() {
			// A chosen certificate narrows the candidates to that one; any other value, null
			// included, falls back to every unique identity of the store.
			Object chosen = getArgs().get(ARG_DECRYPTOR_IDENTIFIER);
			if (chosen instanceof IX509Certificate) {
				return Collections.singletonList((IX509Certificate) chosen);
			}
			return ListTools.collect(IdCertificateProvider.get().lookupCertificates(AllCertificateFilter.UNIQUE));
		}
	}

	public static final String ID = CertificateStoreDecryptorFactory.class.getName();

	private static final MessageBundle Msg = PACKAGE.Messages;

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args) {
		return new CertificateStoreDecryptor(this);
	}

	public ICertificateProvider getAvailableCertificates() {
		return IdCertificateProvider.get();
	}

	@Override
	public String getDescription() {
		return Msg.getString("CertificateStoreDecryptorFactory.Description"); //$NON-NLS-1$
	}

	@Override
	public String getLabel() {
		return Msg.getString("CertificateStoreDecryptorFactory.Label"); //$NON-NLS-1$
	}

	@Override
	public Class<?> getService() {
		return IDecryptorDevice.class;
	}
}
