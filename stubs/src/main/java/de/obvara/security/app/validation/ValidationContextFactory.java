// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation;

import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;

/**
 * Creates the context of one validation: here the arguments it is run with, copied.
 */
public class ValidationContextFactory {

	private static final ValidationContextFactory Active = new ValidationContextFactory();

	public static ValidationContextFactory get() {
		return Active;
	}

	public IArgs createValidationContext(IArgs args) {
		return args == null ? Args.create() : args.copy();
	}
}
