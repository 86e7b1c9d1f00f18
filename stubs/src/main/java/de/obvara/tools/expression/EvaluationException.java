// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

/**
 * An expression could not be evaluated.
 */
public class EvaluationException extends Exception {

	public EvaluationException(String message) {
		super(message);
	}

	public EvaluationException(String message, Throwable cause) {
		super(message, cause);
	}
}
