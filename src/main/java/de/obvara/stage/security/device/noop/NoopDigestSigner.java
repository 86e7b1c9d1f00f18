/*
 * Builds a digest signer whose underlying signer is a NoopSigner on the noop provider's device,
 * configured with a certificate and a fill buffer. The constructor is protected, so the factory in
 * this package creates instances and supplies both values.
 */
package de.obvara.stage.security.device.noop;

import com.rentatix.security.device.common.signing.CommonDigestSigner;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.device.noop.device.NoopDeviceProvider;
import de.obvara.security.device.noop.signing.NoopSigner;
import com.rentatix.claptz.common.processor.IProcessorFactory;

public class NoopDigestSigner extends CommonDigestSigner {

	static public final String ARG_CERTIFICATE = "certificate";

	static public final String ARG_FILLBYTE = "fillByte";

	static public final String ARG_FILLBUFFER = "fillBuffer";

	protected NoopDigestSigner(IProcessorFactory processorFactory, IX509PublicKeyCertificate certificate,
			byte[] fillBuffer) {
		super(processorFactory);
		// The signer is installed at construction, and basicGetSigner and getSignedData below rely
		// on it being a NoopSigner.
		basicSetSigner(new NoopSigner(NoopDeviceProvider.PROVIDER.DEVICE, certificate, fillBuffer));
	}

	@Override
	public NoopSigner basicGetSigner() {
		return (NoopSigner) super.basicGetSigner();
	}

	public byte[] getSignedData() {
		return basicGetSigner().getSignedData();
	}

}
