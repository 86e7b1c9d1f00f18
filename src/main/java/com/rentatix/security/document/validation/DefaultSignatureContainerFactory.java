package com.rentatix.security.document.validation;

import com.rentatix.claptz.common.document.IDocument;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.adapter.AdapterTools;
import de.obvara.tools.functor.IArgs;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * Create {@link ISignatureContainer} instances based on the signed document.
 * <p>
 * Usually a signature container implementation will link to at least one
 * document (the signed document). To implement creation of that container
 * instance, you may register an instance of
 * {@link ISignatureContainerFactory} as adapter to the signed document.
 * <p>
 * This adapter will be consulted on signature container creation.
 */
public class DefaultSignatureContainerFactory implements
		ISignatureContainerFactory {
	private static final Logger Log = PACKAGE.Log;

	public DefaultSignatureContainerFactory() {
		super();
	}

	@Override
	public ISignatureContainer createSignatureContainer(IDocument document,
			IArgs outerArgs) throws IOException {
		// The real factory is looked up as an adapter on the signed document itself. Container
		// creation is therefore configured per document type, not here.
		ISignatureContainerFactory scFactory = (ISignatureContainerFactory) AdapterTools
				.getAdapter(document, ISignatureContainerFactory.class, null);
		// A document without such an adapter gets null, not an exception. Callers must treat null
		// as "no container".
		if (scFactory == null) {
			// no valid adapter
			return null;
		}
		return scFactory.createSignatureContainer(document, outerArgs);
	}
}
