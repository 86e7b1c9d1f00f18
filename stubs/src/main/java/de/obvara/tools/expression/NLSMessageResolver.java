// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

import de.obvara.tools.functor.IArgs;

/**
 * Resolves "bundle:key,arg,..." to the text of key in the named bundle, formatted with the
 * arguments.
 */
public class NLSMessageResolver extends NLSStringResolver {

	public NLSMessageResolver(ClassLoader loader) {
		super(loader);
	}

	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		String[] parts = expression.substring(expression.indexOf(':') + 1).split(",");
		return getBundle(expression).getString(parts[0].trim(), MessageBundleMessageResolver.arguments(parts));
	}
}
