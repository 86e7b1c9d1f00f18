// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

import de.obvara.tools.functor.IArgs;

import java.io.File;

/**
 * Resolves values of the running system: "newline", "fileSeparator", "pathSeparator" and
 * "currentTimeMillis".
 */
public class SystemResolver implements IStringEvaluator {

	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		if ("newline".equals(expression)) {
			return System.lineSeparator();
		} else if ("fileSeparator".equals(expression)) {
			return File.separator;
		} else if ("pathSeparator".equals(expression)) {
			return File.pathSeparator;
		} else if ("currentTimeMillis".equals(expression)) {
			return String.valueOf(System.currentTimeMillis());
		}
		throw new VariableException(expression);
	}
}
