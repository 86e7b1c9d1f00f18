// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

import de.obvara.tools.functor.IArgs;

/**
 * Resolves character entities: "lt", "gt", "amp", "quot", "apos", "dollar" and "#nn" or "#xhh".
 */
public class EntityResolver implements IStringEvaluator {

	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		switch (expression) {
		case "lt":
			return "<";
		case "gt":
			return ">";
		case "amp":
			return "&";
		case "quot":
			return "\"";
		case "apos":
			return "'";
		case "dollar":
			return "$";
		default:
			break;
		}
		if (expression.startsWith("#")) {
			try {
				String code = expression.substring(1);
				int c = code.startsWith("x") ? Integer.parseInt(code.substring(1), 16) : Integer.parseInt(code);
				return new String(Character.toChars(c));
			} catch (IllegalArgumentException e) {
				// not a character reference
			}
		}
		throw new VariableException(expression);
	}
}
