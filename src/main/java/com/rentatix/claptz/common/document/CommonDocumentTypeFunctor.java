/*
 * Base for functors whose receiver is a document type: perform casts the receiver to IDocumentType
 * and hands it, with the call's args, to basicPerform, without any reference counting.
 */
package com.rentatix.claptz.common.document;

import de.obvara.tools.functor.CommonFunctor;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;

abstract public class CommonDocumentTypeFunctor extends CommonFunctor {

	@Override
	final public Object perform(IFunctorCall call)
			throws FunctorInvocationException {
		return basicPerform((IDocumentType) call.getReceiver(), call.getArgs());
	}

	abstract protected Object basicPerform(IDocumentType documentType,
			IArgs args) throws FunctorInvocationException;

}
