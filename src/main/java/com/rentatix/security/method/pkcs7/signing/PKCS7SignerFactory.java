/*
 * Builds PKCS7Signer processors from call arguments. It requires a digest signer, reads the hash,
 * an optional content locator and an optional content type, and picks the signature format. These
 * values go into the new processor, whose run later signs the hash.
 */
package com.rentatix.security.method.pkcs7.signing;

import com.rentatix.security.device.common.signing.IDigestSigner;

import com.rentatix.claptz.common.document.DocumentLocatorFactory;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;
import de.obvara.security.method.pkcs7.signing.SignerFactoryCMS;
import de.obvara.tools.digest.IDigest;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.IOException;
import java.util.logging.Logger;

public class PKCS7SignerFactory extends CommonProcessorFactory {

	private static final Logger Log = PACKAGE.Log;

	public static final String ID = PKCS7SignerFactory.class.getName();

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args)
			throws ObjectCreationException {
		IDigestSigner digestSigner = PKCS7Signer.getDigestSigner(args);
		if (digestSigner == null) {
			// PKCS7Signer.getDigestSigner returns null both when the argument is absent and when
			// it is not an IDigestSigner.
			throw new ObjectCreationException("ARG_DIGESTSIGNER not provided");
		}
		IDigest hash;
		try {
			hash = PKCS7Signer.getDigest(args);
		} catch (IOException e) {
			throw new ObjectCreationException(
					"Error reading ARG_DIGEST: " + e.getMessage(), e);
		}
		// Without ARG_CONTENT this is null, and the processor then signs with no content bytes.
		ILocator content = ArgTools.getLocator(args, PKCS7Signer.ARG_CONTENT,
				null, DocumentLocatorFactory.get());

		PKCS7Signer signer = new PKCS7Signer(this);
		// A missing format falls back to the CMS factory. "CMS", "CAdES" or "CAdES-BES/EPES" map
		// to their factories, and an IFactory is used as given.
		signer.setPKCS7SignerFactory(PKCS7Signer.getFormat(args,
				SignerFactoryCMS.get()));
		signer.setDigestSigner(digestSigner);
		signer.setDigest(hash);
		signer.setContent(content);
		signer.setContentType(ArgTools.getString(args,
				PKCS7Signer.ARG_CONTENTTYPE, null));

		return signer;
	}
}
