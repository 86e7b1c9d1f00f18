// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

import de.obvara.tools.functor.IArgs;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluates with an extra scope: while the delegate evaluates, the scope resolver is pushed on a
 * per thread stack that {@link Resolver} consults.
 */
public class PushScopeStringEvaluator implements IStringEvaluator {

	/**
	 * Resolves against the scopes pushed on the current thread, the latest first.
	 */
	public static class Resolver implements IStringEvaluator {

		public Object evaluate(String expression, IArgs args) throws EvaluationException {
			List<IStringEvaluator> scopes = SCOPES.get();
			for (int i = scopes.size() - 1; i >= 0; i--) {
				try {
					return scopes.get(i).evaluate(expression, args);
				} catch (EvaluationException e) {
					// try the next scope
				}
			}
			throw new VariableException(expression);
		}
	}

	private static final ThreadLocal<List<IStringEvaluator>> SCOPES = ThreadLocal
			.withInitial(() -> new ArrayList<IStringEvaluator>());

	private final IStringEvaluator delegate;

	private final IStringEvaluator scope;

	public PushScopeStringEvaluator(IStringEvaluator delegate, IStringEvaluator scope) {
		this.delegate = delegate;
		this.scope = scope;
	}

	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		List<IStringEvaluator> scopes = SCOPES.get();
		scopes.add(scope);
		try {
			return delegate.evaluate(expression, args);
		} finally {
			scopes.remove(scopes.size() - 1);
		}
	}
}
