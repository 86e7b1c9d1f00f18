// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

/**
 * Resolves a key to its text in a message bundle.
 */
public class MessageBundleStringResolver implements IStringEvaluator {

	private final MessageBundle bundle;

	public MessageBundleStringResolver(MessageBundle bundle) {
		this.bundle = bundle;
	}

	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		return bundle.getString(expression);
	}
}
