package com.rentatix.security.app.validation;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * Factory base for implementing signature container validation factories.
 * <p>
 * The factory is implemented as {@link CommonProcessorFactory} based creator. The signature container to
 * validate is taken from the argument <code>signatureContainer</code>.
 * </p>
 */
public abstract class CommonSignatureContainerValidatorFactory extends
		CommonProcessorFactory {

	protected CommonSignatureContainerValidatorFactory() {
		super();
	}

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args)
			throws ObjectCreationException {
		// A missing container fails here with an IllegalArgumentException naming the factory id,
		// not an ObjectCreationException. Callers catching only the latter will not see it.
		ISignatureContainer sc = (ISignatureContainer) args.get("signatureContainer"); //$NON-NLS-1$
		if (sc == null) {
			throw new IllegalArgumentException("factory '" + getId() + //$NON-NLS-1$
					"' argument '" + "signatureContainer" + //$NON-NLS-1$ //$NON-NLS-2$
					"' may not be null"); //$NON-NLS-1$
		}
		// Subclasses always receive a non-null container.
		return basicCreateProcessor(sc, args);
	}

	/**
	 * Create and configure a command to perform signature container validation
	 *
	 * @param sc
	 *            The signature container to validate with this validator
	 * @param args
	 *            Arguments from this factory instantiation
	 * @return The created command implementing validation process.
	 * @throws ObjectCreationException
	 */
	protected abstract CommonProcessor basicCreateProcessor(
			ISignatureContainer sc, IArgs args) throws ObjectCreationException;

	public synchronized Class<?> getService() {
		return ISignatureContainerValidator.class;
	}
}
