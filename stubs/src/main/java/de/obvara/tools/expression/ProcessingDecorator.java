// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

import de.obvara.tools.functor.IArgs;

/**
 * Resolves an expression through its resolver and evaluates a resolved text that holds templates
 * again with the recursion evaluator.
 */
public class ProcessingDecorator implements IStringEvaluator {

	private IStringEvaluator recursionEvaluator;

	private final IStringEvaluator resolver;

	public ProcessingDecorator(IStringEvaluator resolver) {
		this.resolver = resolver;
	}

	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		Object value = resolver.evaluate(expression, args);
		if (recursionEvaluator != null && value instanceof String && ((String) value).contains("${")) {
			return recursionEvaluator.evaluate((String) value, args);
		}
		return value;
	}

	public void setRecursionEvaluator(IStringEvaluator recursionEvaluator) {
		this.recursionEvaluator = recursionEvaluator;
	}
}
