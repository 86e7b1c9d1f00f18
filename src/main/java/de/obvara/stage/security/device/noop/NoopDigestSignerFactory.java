/*
 * Creates NoopDigestSigner processors from an argument map, rejecting it with
 * ObjectCreationException when the certificate or fill buffer is missing. The fill buffer is
 * either fillByte repeated to the key's expected signature length or an explicit fillBuffer array,
 * and fillByte wins when both are given.
 */
package de.obvara.stage.security.device.noop;

import com.rentatix.claptz.common.processor.CommonProcessorFactory;
import de.obvara.security.algorithm.common.PpkTools;
import de.obvara.security.algorithm.ec.EcdsaTools;
import de.obvara.security.algorithm.rsa.RsaTools;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

import java.security.PublicKey;
import java.util.Arrays;

public class NoopDigestSignerFactory extends CommonProcessorFactory {

	public static final String ID = NoopDigestSignerFactory.class.getName();

	public NoopDigestSignerFactory() {
		super();
	}

	static public IX509PublicKeyCertificate getCertificate(IArgs args) {
		return (IX509PublicKeyCertificate) args.get(NoopDigestSigner.ARG_CERTIFICATE);
	}

	/**
	 * RSA keys use the RSA size; every other algorithm is treated as ECDSA, with two bytes added
	 * to the EC size.
	 */
	public static int getExpectedSignatureSize(PublicKey publicKey) {
		if (PpkTools.isSignatureAlgorithmRSA(publicKey.getAlgorithm())) {
			return RsaTools.getExpectedSignatureSize(publicKey);
		}
		// ECDSA
		return EcdsaTools.getExpectedSignatureSize(publicKey) + 2;
	}

	@Override
	protected NoopDigestSigner basicCreateProcessor(IArgs args) throws ObjectCreationException {
		IX509PublicKeyCertificate publicKeyCertificate = getCertificate(args);
		// Must precede getFillBuffer, which dereferences the certificate when fillByte is set.
		if (publicKeyCertificate == null) {
			throw new ObjectCreationException("Arg '" + NoopDigestSigner.ARG_CERTIFICATE + "' is required.");
		}
		byte[] fillBuffer = getFillBuffer(args);
		if (fillBuffer == null) {
			throw new ObjectCreationException(
					"Arg '" + NoopDigestSigner.ARG_FILLBUFFER + "' or '" + NoopDigestSigner.ARG_FILLBYTE + "' is required.");
		}
		return new NoopDigestSigner(this, publicKeyCertificate, fillBuffer);
	}

	public byte[] getFillBuffer(IArgs args) {
		byte[] fillBuffer = null;
		if (args.get(NoopDigestSigner.ARG_FILLBYTE) != null) {
			// Example: with fillByte present and an expected signature size of 256, the buffer
			// holds 256 copies of that byte.
			fillBuffer = new byte[getExpectedSignatureSize(getCertificate(args).getPublicKey())];
			Arrays.fill(fillBuffer, ArgTools.getByte(args, NoopDigestSigner.ARG_FILLBYTE, (byte) 0));
		} else {
			// Stays null, through the null default, when fillBuffer is absent too;
			// basicCreateProcessor reports that as a missing argument.
			fillBuffer = ArgTools.getByteArray(args, NoopDigestSigner.ARG_FILLBUFFER, null);
		}
		return fillBuffer;
	}
}
