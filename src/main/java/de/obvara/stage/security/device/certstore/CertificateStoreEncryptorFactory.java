/*
 * Offers the certificate store as an encryption device. The processor's start turns the
 * "recipients" arg into a list of certificates and sets that list as the result; those
 * certificates receive the content encryption key.
 */
package de.obvara.stage.security.device.certstore;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;
import com.rentatix.security.device.common.decryption.IEncryptorDevice;
import com.rentatix.security.device.common.decryption.IEncryptorDeviceFactory;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The encryption device on the certificates of the certificate store: the certificates under
 * "recipients" receive the content encryption key.
 */
public class CertificateStoreEncryptorFactory extends CommonProcessorFactory implements IEncryptorDeviceFactory {

	/**
	 * Hands on the chosen recipients as its result.
	 */
	static class CertificateStoreEncryptor extends CommonProcessor implements
			IEncryptorDevice {

		CertificateStoreEncryptor(CertificateStoreEncryptorFactory factory) {
			super(factory);
		}

		@Override
		protected void basicStart() {
			List<IX509PublicKeyCertificate> recipients = new ArrayList<IX509PublicKeyCertificate>();
			// A value that is not a List, null included, leaves the result empty instead of
			// failing.
			Object chosen = getArgs().get(ARG_RECIPIENTS);
			if (chosen instanceof List) {
				for (Object one : (List<?>) chosen) {
					// Each element is cast, so an element that is not an IX509PublicKeyCertificate
					// throws ClassCastException from basicStart.
					recipients.add((IX509PublicKeyCertificate) one);
				}
			}
			// The result is a new list, so later changes to the arg's list do not reach it.
			setResult(recipients);
		}
	}

	public static final String ID = CertificateStoreEncryptorFactory.class.getName();

	private static final MessageBundle Msg = PACKAGE.Messages;

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args) {
		return new CertificateStoreEncryptor(this);
	}

	@Override
	public String getDescription() {
		return Msg.getString("CertificateStoreEncryptorFactory.Description"); //$NON-NLS-1$
	}

	@Override
	public String getLabel() {
		return Msg.getString("CertificateStoreEncryptorFactory.Label"); //$NON-NLS-1$
	}

	@Override
	public Class<?> getService() {
		return IEncryptorDevice.class;
	}
}
