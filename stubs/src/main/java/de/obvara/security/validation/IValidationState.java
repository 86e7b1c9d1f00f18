// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

import java.util.List;

/**
 * The result of validating one target. {@link #getState()} is -1 (undefined), 0 (valid), 2
 * (unknown) or 3 (invalid); {@link #getSeverity()} is the lowest severity of the messages, 2 when
 * there are none.
 */
public interface IValidationState {

	public List<IValidationMessage> getMessages();

	public int getSeverity();

	public int getState();

	/**
	 * @return the validated target, or null
	 */
	public IValidationTarget getValidationTarget();

	public boolean isInvalid();

	/**
	 * Whether nothing was validated (state -1).
	 */
	public boolean isUndefined();

	public boolean isUnknown();

	public boolean isValid();
}
