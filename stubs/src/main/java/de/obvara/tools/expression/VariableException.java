// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

/**
 * A variable is unknown to a resolver.
 */
public class VariableException extends EvaluationException {

	public VariableException(String variable) {
		super("can't resolve '" + variable + "'");
	}
}
