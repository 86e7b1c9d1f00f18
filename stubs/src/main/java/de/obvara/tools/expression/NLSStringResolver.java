// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;

/**
 * Resolves "bundle:key" to the text of key in the named message bundle, loaded through a class
 * loader.
 */
public class NLSStringResolver implements IStringEvaluator {

	private final ClassLoader loader;

	public NLSStringResolver(ClassLoader loader) {
		this.loader = loader;
	}

	protected MessageBundle getBundle(String expression) throws EvaluationException {
		int index = expression.indexOf(':');
		if (index < 0) {
			throw new VariableException(expression);
		}
		return MessageBundleTools.getMessageBundle(expression.substring(0, index), loader);
	}

	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		return getBundle(expression).getString(expression.substring(expression.indexOf(':') + 1));
	}
}
