// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

import de.obvara.tools.functor.IArgs;

/**
 * Resolves every expression (and every path below it) to one constant value.
 */
public class ConstantResolver implements IStringEvaluator {

	private final Object value;

	public ConstantResolver(Object value) {
		this.value = value;
	}

	public Object evaluate(String expression, IArgs args) {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
