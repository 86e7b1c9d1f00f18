// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

import de.obvara.tools.functor.IArgs;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves "key" to the value put under key and, when hierarchical, "key.rest" by handing "rest" to
 * the value under key, which then must be an {@link IStringEvaluator}. A key with dots is found as a
 * whole before it is split.
 */
public class MapResolver implements IStringEvaluator {

	/**
	 * Resolve a dotted path through a value: the value itself for an empty rest, else the rest
	 * evaluated by the value.
	 */
	static Object resolvePath(Object value, String rest, IArgs args) throws EvaluationException {
		if (rest == null) {
			return value;
		}
		if (value instanceof IStringEvaluator) {
			return ((IStringEvaluator) value).evaluate(rest, args);
		}
		throw new VariableException(rest);
	}

	private IStringEvaluator exceptionResolver;

	private final boolean hierarchical;

	private final Map<String, Object> map = new HashMap<String, Object>();

	/**
	 * A hierarchical resolver.
	 */
	public MapResolver() {
		this(true);
	}

	public MapResolver(boolean hierarchical) {
		this.hierarchical = hierarchical;
	}

	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		String key = expression.trim();
		if (map.containsKey(key)) {
			return map.get(key);
		}
		if (hierarchical) {
			int index = key.indexOf('.');
			while (index > 0) {
				String prefix = key.substring(0, index);
				if (map.containsKey(prefix)) {
					return resolvePath(map.get(prefix), key.substring(index + 1), args);
				}
				index = key.indexOf('.', index + 1);
			}
		}
		if (exceptionResolver != null) {
			return exceptionResolver.evaluate(expression, args);
		}
		throw new VariableException(expression);
	}

	public Object put(String key, Object value) {
		return map.put(key, value);
	}

	public Object remove(String key) {
		return map.remove(key);
	}

	/**
	 * The evaluator asked for what no key resolves.
	 */
	public void setExceptionResolver(IStringEvaluator exceptionResolver) {
		this.exceptionResolver = exceptionResolver;
	}
}
