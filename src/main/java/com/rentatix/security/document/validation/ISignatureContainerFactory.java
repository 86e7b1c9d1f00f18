package com.rentatix.security.document.validation;

import com.rentatix.claptz.common.document.IDocument;

import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.functor.IArgs;

import java.io.IOException;

/**
 * Create the {@link ISignatureContainer} a document holds. The signed document, where it is
 * another one, is passed in the arguments as "signedDocument".
 */
public interface ISignatureContainerFactory {

	/**
	 * @return The signature container of <code>document</code>, or null if it holds none.
	 */
	public ISignatureContainer createSignatureContainer(IDocument document,
			IArgs args) throws IOException;
}
