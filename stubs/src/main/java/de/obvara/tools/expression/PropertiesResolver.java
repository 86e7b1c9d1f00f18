// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

import de.obvara.tools.functor.IArgs;

/**
 * Resolves Java system properties.
 */
public class PropertiesResolver implements IStringEvaluator {

	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		String value = System.getProperty(expression);
		if (value == null) {
			throw new VariableException(expression);
		}
		return value;
	}
}
