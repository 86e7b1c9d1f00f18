// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

import de.obvara.tools.functor.IArgs;

/**
 * Resolves the named arguments handed to each evaluation; "name.rest" is resolved by the argument.
 */
public class DynamicArgsResolver implements IStringEvaluator {

	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		return StaticArgsResolver.resolve(args, expression, args);
	}
}
