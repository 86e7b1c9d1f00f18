/*
 * Functor that loads a document for a document type: it takes a locator from the arguments and
 * asks the type to create the document from it.
 */
package com.rentatix.claptz.common.document;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;

import java.io.IOException;

public class LoadFunctor extends CommonDocumentTypeFunctor {

	@Override
	protected Object basicPerform(IDocumentType documentType, IArgs args)
			throws FunctorInvocationException {
		// Reads the ARG_LOCATOR argument, passing null as the default and the document locator
		// factory to ArgTools.
		ILocator locator = ArgTools.getLocator(args,
				IDocumentType.ARG_LOCATOR, null, DocumentLocatorFactory.get());
		try {
			return documentType.createFromLocator(locator, args);
		} catch (IOException e) {
			// The IOException is wrapped, so callers only have to handle
			// FunctorInvocationException.
			throw new FunctorInvocationException(e);
		}
	}

}
