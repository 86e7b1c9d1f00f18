// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

/**
 * Holder of the shared evaluator of templates (texts with ${...}).
 */
public final class TemplateEvaluator {

	private static IStringEvaluator ACTIVE;

	private TemplateEvaluator() {
	}

	public static synchronized IStringEvaluator get() {
		return ACTIVE;
	}

	public static synchronized void set(IStringEvaluator evaluator) {
		ACTIVE = evaluator;
	}
}
