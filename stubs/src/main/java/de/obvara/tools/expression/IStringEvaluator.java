// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

import de.obvara.tools.functor.IArgs;

/**
 * Evaluates an expression or a template to a value.
 */
public interface IStringEvaluator {

	public Object evaluate(String expression, IArgs args) throws EvaluationException;
}
