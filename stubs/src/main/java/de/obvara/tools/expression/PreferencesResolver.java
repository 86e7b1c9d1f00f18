// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.preferences.IPreferences;

/**
 * Resolves "path/to/node/key" to the value stored under key in that node below the given
 * preferences.
 */
public class PreferencesResolver implements IStringEvaluator {

	private final IPreferences preferences;

	public PreferencesResolver(IPreferences preferences) {
		this.preferences = preferences;
	}

	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		int index = expression.lastIndexOf('/');
		IPreferences node = index < 0 ? preferences : preferences.node(expression.substring(0, index));
		String value = node.get(expression.substring(index + 1), null);
		if (value == null) {
			throw new VariableException(expression);
		}
		return value;
	}
}
