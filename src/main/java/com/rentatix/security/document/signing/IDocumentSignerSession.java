package com.rentatix.security.document.signing;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.security.device.common.signing.IDigestSigner;

import de.obvara.security.signature.ISignatureContainer;

/**
 * A processor that signs several documents in turn with one digest signer. It must be started
 * before sign is called.
 */
public interface IDocumentSignerSession extends IProcessor {

	/**
	 * @see DocumentSignerSession#setDigestSigner(IDigestSigner)
	 */
	public IDigestSigner getDigestSigner();

	/**
	 * Sign the {@link IDocument} with the established signing token.
	 * 
	 * @throws DocumentSignerException
	 */
	public ISignatureContainer sign(IDocument document)
			throws DocumentSignerException;
}
