/*
 * Functor base whose perform step passes the document and args straight to
 * createSignatureContainer, so subclasses only build the list returned as the functor's result.
 */
package com.rentatix.security.document.validation;

import com.rentatix.claptz.common.document.CommonDocumentFunctor;
import com.rentatix.claptz.common.document.IDocument;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;

import java.util.List;

public abstract class CommonCreateSignatureContainerFunctor extends
		CommonDocumentFunctor {

	protected Object basicPerform(IDocument document, IArgs args)
			throws FunctorInvocationException {
		return createSignatureContainer(document, args);
	}

	protected abstract List createSignatureContainer(IDocument document,
			IArgs arguments);

}
