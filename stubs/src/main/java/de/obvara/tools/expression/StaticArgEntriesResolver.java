// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;

/**
 * Resolves the entries of a fixed set of arguments as text: a name to "name=value", an index to
 * that entry, "name=value" for a named one and the value for one without a name.
 */
public class StaticArgEntriesResolver implements IStringEvaluator {

	private final Args source;

	public StaticArgEntriesResolver(Args source) {
		this.source = source;
	}

	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		if (source.isDefined(expression)) {
			return expression + "=" + source.get(expression);
		}
		try {
			int index = Integer.parseInt(expression);
			if (index >= 0 && index < source.size()) {
				String name = source.getName(index);
				return name == null ? source.get(index) : name + "=" + source.get(index);
			}
		} catch (NumberFormatException e) {
			// not an index
		}
		throw new VariableException(expression);
	}
}
