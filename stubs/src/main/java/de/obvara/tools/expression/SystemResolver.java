// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

import de.obvara.tools.functor.IArgs;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * Resolves values of the running system: "newline", "fileSeparator", "pathSeparator" and
 * "currentTimeMillis", and "time", the current date and time in the default locale's format.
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
		} else if ("time".equals(expression)) {
			return DateFormat.getDateTimeInstance().format(new Date());
		}
		throw new VariableException(expression);
	}
}
