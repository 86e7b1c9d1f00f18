// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.validation.IVSQualification;
import de.obvara.security.validation.IValidationTarget;

/**
 * Whether a signature or timestamp is qualified, as decided by a reviewer.
 */
public class VSQualification extends ValidationState implements IVSQualification {

	private String validityPolicy;

	public VSQualification(IValidationTarget target, int state) {
		super(target, state);
	}

	public String getValidityPolicy() {
		return validityPolicy;
	}

	public void setValidityPolicy(String validityPolicy) {
		this.validityPolicy = validityPolicy;
	}
}
