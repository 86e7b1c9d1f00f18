// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

import de.obvara.tools.functor.IArgs;

/**
 * Resolves the named values of a fixed set of arguments.
 */
public class StaticArgsResolver implements IStringEvaluator {

	static Object resolve(IArgs source, String expression, IArgs args) throws EvaluationException {
		if (source != null) {
			if (source.isDefined(expression)) {
				return source.get(expression);
			}
			int index = expression.indexOf('.');
			while (index > 0) {
				String name = expression.substring(0, index);
				if (source.isDefined(name)) {
					return MapResolver.resolvePath(source.get(name), expression.substring(index + 1), args);
				}
				index = expression.indexOf('.', index + 1);
			}
		}
		throw new VariableException(expression);
	}

	private final IArgs source;

	public StaticArgsResolver(IArgs source) {
		this.source = source;
	}

	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		return resolve(source, expression, args);
	}
}
