package com.rentatix.security.app.validation;

import com.rentatix.claptz.common.processor.CommonProcessor;

import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.objectmodel.ObjectModelTools;
import de.obvara.tools.reflect.MethodInvocationException;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * The factory to create a general processor for
 * {@link ISignatureContainer} validation.
 * 
 * This factory will delegate its call to the "Validator" object model method
 * of the container itself with the {@link IArgs} delivered.
 */
public class SignatureContainerValidatorFactory
		extends CommonSignatureContainerValidatorFactory {

	public static final String ID = SignatureContainerValidatorFactory.class
			.getName();

	public static final String METHOD_VALIDATOR = "Validator";

	public SignatureContainerValidatorFactory() {
		super();
	}

	/**
	 * The container's own "Validator" object-model method builds the processor from the same args.
	 */
	@Override
	protected CommonProcessor basicCreateProcessor(ISignatureContainer target,
			IArgs args) throws ObjectCreationException {
		try {
			return (CommonProcessor) ObjectModelTools
					.invoke(target, METHOD_VALIDATOR, args);
		} catch (MethodInvocationException e) {
			// Unwraps one level so an ObjectCreationException thrown inside the Validator method
			// reaches the caller unchanged. Other causes are wrapped, and a missing cause wraps
			// the invocation exception itself.
			Throwable cause = e.getCause() == null ? e : e.getCause();
			if (cause instanceof ObjectCreationException)
				throw (ObjectCreationException) cause;
			else
				throw new ObjectCreationException(cause);
		} catch (Exception e) {
			// Also covers a ClassCastException from the cast above, since the cast sits inside the
			// try.
			throw new ObjectCreationException("unexpected exception", e);
		}
	}

	protected boolean isDelegatingFactory() {
		return true;
	}
}
