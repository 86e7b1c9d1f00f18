// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.validation.IValidationMessage;
import de.obvara.security.validation.IValidationState;
import de.obvara.security.validation.IValidationTarget;
import de.obvara.tools.functor.IArgs;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the validation states: a target, a state code and the messages collected.
 */
public class ValidationState implements IValidationState {

	public static final int UNDEFINED = -1;

	public static final int VALID = 0;

	public static final int UNKNOWN = 2;

	public static final int INVALID = 3;

	private IArgs args;

	private final List<IValidationMessage> messages = new ArrayList<IValidationMessage>();

	private int state;

	private final IValidationTarget target;

	/**
	 * An undefined state.
	 */
	public ValidationState(IValidationTarget target) {
		this(target, UNDEFINED);
	}

	public ValidationState(IValidationTarget target, int state) {
		this.target = target;
		this.state = state;
	}

	public void addMessage(IValidationMessage message) {
		messages.add(message);
	}

	/**
	 * @return the arguments the validation ran with, or null
	 */
	public IArgs getArgs() {
		return args;
	}

	public List<IValidationMessage> getMessages() {
		return messages;
	}

	public int getSeverity() {
		int severity = ValidationMessage.SEVERITY_INFO;
		for (IValidationMessage message : messages) {
			severity = Math.min(severity, message.getSeverity());
		}
		return severity;
	}

	public int getState() {
		return state;
	}

	public IValidationTarget getValidationTarget() {
		return target;
	}

	/**
	 * Raise the state to the given one if that is worse (undefined &lt; valid &lt; unknown &lt;
	 * invalid).
	 */
	public void increaseState(int state) {
		if (state > this.state) {
			this.state = state;
		}
	}

	/**
	 * Make the state invalid, with the message why.
	 */
	public void invalidate(String message) {
		addMessage(ValidationMessage.createError(message));
		increaseState(INVALID);
	}

	public boolean isInvalid() {
		return state == INVALID;
	}

	public boolean isUndefined() {
		return getState() == UNDEFINED;
	}

	public boolean isUnknown() {
		return state == UNKNOWN;
	}

	public boolean isValid() {
		return state == VALID;
	}

	public void setArgs(IArgs args) {
		this.args = args;
	}

	public void setState(int state) {
		this.state = state;
	}
}
