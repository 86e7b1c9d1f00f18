// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.variable.IVariableNamespace;
import de.obvara.tools.variable.VariableNamespaces;

/**
 * Resolves "namespace.name" to the variable of that name in the variable namespace.
 */
public class VariableNamespacesResolver implements IStringEvaluator {

	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		int index = expression.indexOf('.');
		if (index > 0) {
			IVariableNamespace namespace = VariableNamespaces.get().getNamespace(expression.substring(0, index));
			if (namespace != null) {
				String value = namespace.getVariable(expression.substring(index + 1));
				if (value != null) {
					return value;
				}
			}
		}
		throw new VariableException(expression);
	}
}
