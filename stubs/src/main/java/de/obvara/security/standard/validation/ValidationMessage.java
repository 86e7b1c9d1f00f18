// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.validation.IValidationMessage;

/**
 * A plain {@link IValidationMessage}.
 */
public class ValidationMessage implements IValidationMessage {

	public static final int SEVERITY_ERROR = 0;

	public static final int SEVERITY_WARNING = 1;

	public static final int SEVERITY_INFO = 2;

	public static ValidationMessage createError(String message) {
		return new ValidationMessage(message, SEVERITY_ERROR);
	}

	public static ValidationMessage createInfo(String message) {
		return new ValidationMessage(message, SEVERITY_INFO);
	}

	public static ValidationMessage createWarning(String message) {
		return new ValidationMessage(message, SEVERITY_WARNING);
	}

	private final String message;

	private final int severity;

	public ValidationMessage(String message, int severity) {
		this.message = message;
		this.severity = severity;
	}

	public String getMessage() {
		return message;
	}

	public String getText() {
		return message;
	}

	public int getSeverity() {
		return severity;
	}

	@Override
	public String toString() {
		return message;
	}
}
