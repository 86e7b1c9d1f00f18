/*
 * Builds PKCS7StreamSigner processors from an argument set. Static readers, which other classes
 * also use, pull out the digest signer, input stream, stream size and digester, and creation is
 * refused when no digest signer is given.
 */
package com.rentatix.security.method.pkcs7.signing;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;
import com.rentatix.security.device.common.signing.IDigestSigner;

import de.obvara.tools.digest.DigestEnvironment;

import de.obvara.tools.digest.IDigester;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Logger;

/**
 * The factory to create PKCS7 signers.
 * 
 * 
 */
public class PKCS7StreamSignerFactory extends CommonProcessorFactory {

	private final static Logger Log = PACKAGE.Log;

	public final static String ID = PKCS7StreamSignerFactory.class.getName();

	/**
	 * An IDigester value is used as it is, and a String is taken as an algorithm name; any other
	 * or missing value falls back to SHA-256. An unknown algorithm name becomes an
	 * IllegalStateException instead of falling back.
	 */
	public static IDigester getDigester(IArgs args) {
		Object digester = args.get(PKCS7StreamSigner.ARG_DIGESTER);
		if (digester instanceof IDigester) {
			return (IDigester) digester;
		} else if (digester instanceof String) {
			DigestEnvironment env = DigestEnvironment.get();
			try {
				return env.createDigester((String) digester);
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}

		// default
		try {
			return DigestEnvironment.get().createDigester("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A value of the wrong type is treated as absent and returns null, just as in getInputStream.
	 */
	public static IDigestSigner getDigestSigner(IArgs args) {
		Object signer = args.get(PKCS7StreamSigner.ARG_DIGESTSIGNER);
		if (signer instanceof IDigestSigner) {
			return (IDigestSigner) signer;
		}
		return null;
	}

	public static InputStream getInputStream(IArgs args) {
		Object is = args.get(PKCS7StreamSigner.ARG_INPUTSTREAM);
		if (is instanceof InputStream) {
			return (InputStream) is;
		}
		return null;
	}

	/**
	 * The value -1 marks an unknown size when the argument is absent.
	 */
	public static long getInputStreamSize(IArgs args) {
		return ArgTools.getLong(args, PKCS7StreamSigner.ARG_INPUTSTREAMSIZE, -1);
	}

	/**
	 * Embedding defaults to false here, the same as PKCS7DocumentSigner's default.
	 */
	public static boolean isEmbedDocument(IArgs args) {
		return ArgTools.getBool(args, PKCS7StreamSigner.ARG_EMBEDDOCUMENT, false);
	}

	public PKCS7StreamSignerFactory() {
		super();
	}

	/**
	 * Only the digest signer is mandatory; a missing input stream is allowed and leads to a run
	 * that signs nothing.
	 */
	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args)
			throws ObjectCreationException {
		IDigestSigner digestSigner = getDigestSigner(args);
		if (digestSigner == null) {
			throw new ObjectCreationException(
					"ARG_DIGESTSIGNER not provided");
		}

		InputStream inputStream = getInputStream(args);
		IDigester digester = getDigester(args);

		PKCS7StreamSigner signingProcessor = new PKCS7StreamSigner(this);
		signingProcessor.setDigestSigner(digestSigner);
		signingProcessor.setDigester(digester);
		signingProcessor.setInputStream(inputStream);
		signingProcessor.setInputStreamSize(getInputStreamSize(args));

		return signingProcessor;
	}

	@Override
	public String getId() {
		return ID;
	}
}
