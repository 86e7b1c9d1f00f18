// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

/**
 * Holder of the shared resolver of expressions (the part inside ${...}).
 */
public final class ExpressionEvaluator {

	private static IStringEvaluator ACTIVE;

	private ExpressionEvaluator() {
	}

	public static synchronized IStringEvaluator get() {
		return ACTIVE;
	}

	public static synchronized void set(IStringEvaluator evaluator) {
		ACTIVE = evaluator;
	}
}
