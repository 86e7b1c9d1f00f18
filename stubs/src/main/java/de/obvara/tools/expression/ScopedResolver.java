// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

import de.obvara.tools.functor.IArgs;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of resolvers: the one pushed last is asked first, the next one only when it fails.
 */
public class ScopedResolver implements IStringEvaluator {

	private final List<IStringEvaluator> resolvers = new ArrayList<IStringEvaluator>();

	public synchronized void pushResolver(IStringEvaluator resolver) {
		resolvers.add(resolver);
	}

	public synchronized IStringEvaluator popResolver() {
		return resolvers.remove(resolvers.size() - 1);
	}

	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		List<IStringEvaluator> scopes;
		synchronized (this) {
			scopes = new ArrayList<IStringEvaluator>(resolvers);
		}
		EvaluationException first = null;
		for (int i = scopes.size() - 1; i >= 0; i--) {
			try {
				return scopes.get(i).evaluate(expression, args);
			} catch (EvaluationException e) {
				if (first == null) {
					first = e;
				}
			}
		}
		throw first != null ? first : new VariableException(expression);
	}
}
