/*
 * Base for functors run on a document: perform casts the call's receiver to IDocument and holds a
 * reference around basicPerform. That reference is released even when basicPerform throws, so the
 * document stays open during the work.
 */
package com.rentatix.claptz.common.document;

import de.obvara.tools.functor.CommonFunctor;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;

abstract public class CommonDocumentFunctor extends CommonFunctor {

	abstract protected Object basicPerform(IDocument document, IArgs args)
			throws FunctorInvocationException;

	@Override
	final public Object perform(IFunctorCall call)
			throws FunctorInvocationException {
		IDocument document = (IDocument) call.getReceiver();
		Object referenceHandle = document.acquire();
		try {
			return basicPerform(document, call.getArgs());
		} finally {
			document.release(referenceHandle);
		}
	}

}
