/*
 * Creates a new document of the receiving type from the call's args, wrapping an IOException in a
 * FunctorInvocationException; the result carries createNew's reference.
 */
package com.rentatix.claptz.common.document;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;

import java.io.IOException;

public class CreateFunctor extends CommonDocumentTypeFunctor {

	@Override
	protected Object basicPerform(IDocumentType documentType, IArgs args)
			throws FunctorInvocationException {
		try {
			return documentType.createNew(args);
		} catch (IOException e) {
			throw new FunctorInvocationException(e);
		}
	}

}
