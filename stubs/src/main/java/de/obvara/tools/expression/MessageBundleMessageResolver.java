// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

/**
 * Resolves "key,arg,..." to the text of key in a message bundle, formatted with the arguments.
 */
public class MessageBundleMessageResolver implements IStringEvaluator {

	static Object[] arguments(String[] parts) {
		Object[] values = new Object[parts.length - 1];
		System.arraycopy(parts, 1, values, 0, values.length);
		return values;
	}

	private final MessageBundle bundle;

	public MessageBundleMessageResolver(MessageBundle bundle) {
		this.bundle = bundle;
	}

	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		String[] parts = expression.split(",");
		return bundle.getString(parts[0].trim(), arguments(parts));
	}
}
