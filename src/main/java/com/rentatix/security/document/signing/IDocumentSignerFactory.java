package com.rentatix.security.document.signing;

import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.tools.presentation.IPresentationSupport;

/**
 * A factory for document signers. Call supports to check whether a factory handles a document
 * type.
 */
public interface IDocumentSignerFactory extends IProcessorFactory,
		IPresentationSupport {

	/**
	 * Return true if documents of <code>documentType</code> can be signed by
	 * the {@link IDocumentSigner} created by this factory.
	 */
	public boolean supports(IDocumentType documentType);
}
