/*
 * Validates the signature container the functor is called on. It adds the container to the call
 * arguments, runs the processor created by SignatureContainerValidatorFactory, and returns that
 * result as is.
 */
package com.rentatix.security.app.validation;

import com.rentatix.claptz.common.processor.ProcessorTools;

import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.functor.CommonFunctor;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;

/**
 * A functor to delegate the signature container validation to the
 * factory implementation.
 */
public class ValidateSignatureContainerFunctor extends CommonFunctor {

	public ValidateSignatureContainerFunctor() {
		super();
	}

	public Object perform(IFunctorCall call) throws FunctorInvocationException {
		ISignatureContainer receiver = (ISignatureContainer) call.getReceiver();
		// The container is added to the args returned by copy(), not to the call's own args.
		IArgs args = call.getArgs().copy();
		args.put(ISignatureContainerValidator.ARG_SIGNATURE_CONTAINER, receiver);

		return ProcessorTools.process(SignatureContainerValidatorFactory.ID, args);

	}

}
