// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.device.noop.signing;

import de.obvara.security.app.signature.ISigner;
import de.obvara.security.app.signature.SignerException;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.device.noop.device.NoopDeviceProvider.NoopDevice;

import java.util.Collection;
import java.util.logging.Logger;

/**
 * The signer of the no-op device. It makes no signature: it keeps the data it is asked to sign
 * (see {@link #getSignedData()}) and answers with the fill buffer, a placeholder of the size of
 * a real signature, so that a container can be laid out and signed elsewhere. Without a fill
 * buffer it refuses.
 */
public class NoopSigner implements ISigner {

	private static final Logger Log = Logger.getLogger(NoopSigner.class.getName());

	private final NoopDevice device;

	private final IX509PublicKeyCertificate certificate;

	private final byte[] fillBuffer;

	private byte[] signedData;

	/**
	 * @param certificate
	 *            the certificate the placeholder signature claims
	 * @param fillBuffer
	 *            the placeholder signature value
	 */
	public NoopSigner(NoopDevice device, IX509PublicKeyCertificate certificate, byte[] fillBuffer) {
		this.device = device;
		this.certificate = certificate;
		this.fillBuffer = fillBuffer == null ? null : fillBuffer.clone();
	}

	public void buildCertificatePath() {
		// the path is the certificate alone
	}

	public void dispose() {
		signedData = null;
	}

	public int getApproximatedContainerSize() {
		int size = fillBuffer == null ? 0 : fillBuffer.length;
		try {
			if (certificate != null) {
				size += certificate.getEncoded().length;
			}
		} catch (Exception e) {
			// estimate only
		}
		return size + 1024;
	}

	public IX509PublicKeyCertificate[] getCertificatePath() {
		return certificate == null ? new IX509PublicKeyCertificate[0]
				: new IX509PublicKeyCertificate[] { certificate };
	}

	public String getPreferredHashAlgorithmName() {
		return "SHA-256"; //$NON-NLS-1$
	}

	/**
	 * The data last handed to {@link #sign(byte[])}, or null.
	 */
	public byte[] getSignedData() {
		return signedData == null ? null : signedData.clone();
	}

	public Collection<String> getSupportedHashAlgorithmNames() {
		return null;
	}

	/**
	 * Makes no signature: keeps the data and returns a copy of the fill buffer.
	 * 
	 * @throws SignerException
	 *             if there is no fill buffer
	 */
	public byte[] sign(byte[] data) throws SignerException {
		if (fillBuffer == null) {
			throw new SignerException(
					"The no-op device makes no signatures and has no placeholder to return."); //$NON-NLS-1$
		}
		signedData = data == null ? null : data.clone();
		Log.info("No-op device: no signature made, a placeholder of " + fillBuffer.length //$NON-NLS-1$
				+ " bytes is returned instead."); //$NON-NLS-1$
		return fillBuffer.clone();
	}

	@Override
	public String toString() {
		return "NoopSigner"; //$NON-NLS-1$
	}
}
