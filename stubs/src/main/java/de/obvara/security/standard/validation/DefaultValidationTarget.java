// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.validation.IValidationTarget;

/**
 * A validation target that is just the validated object.
 */
public class DefaultValidationTarget implements IValidationTarget {

	private final Object impl;

	public DefaultValidationTarget(Object impl) {
		this.impl = impl;
	}

	public Object getImpl() {
		return impl;
	}

	@Override
	public String toString() {
		return String.valueOf(impl);
	}
}
