// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

import de.obvara.tools.functor.FunctorCall;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorRegistry;

/**
 * Resolves an expression through its resolver and evaluates a resolved text that holds templates
 * again with the recursion evaluator. An expression "expr|name" hands the value of expr to the
 * formatting functor of that name, as the receiver of the call.
 */
public class ProcessingDecorator implements IStringEvaluator {

	private static IFunctorRegistry formattingFunctors;

	public static synchronized void setFormattingFunctors(IFunctorRegistry registry) {
		formattingFunctors = registry;
	}

	private static synchronized IFunctorRegistry getFormattingFunctors() {
		return formattingFunctors;
	}

	private IStringEvaluator recursionEvaluator;

	private final IStringEvaluator resolver;

	public ProcessingDecorator(IStringEvaluator resolver) {
		this.resolver = resolver;
	}

	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		int bar = expression.lastIndexOf('|');
		IFunctorRegistry registry = getFormattingFunctors();
		if (bar > 0 && registry != null) {
			IFunctor functor = registry.lookupFunctor(expression.substring(bar + 1).trim());
			if (functor != null) {
				Object value = evaluate(expression.substring(0, bar), args);
				try {
					return functor.perform(new FunctorCall(value, args));
				} catch (FunctorInvocationException e) {
					throw new EvaluationException("error formatting '" + expression + "'", e);
				}
			}
		}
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
