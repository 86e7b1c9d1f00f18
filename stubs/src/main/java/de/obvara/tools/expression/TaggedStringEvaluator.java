// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

import de.obvara.tools.functor.IArgs;

/**
 * Evaluates templates: each "${expression}" (which may itself hold templates) is replaced by what
 * the resolver gives for it. A template that is one expression and nothing else gives the value
 * itself. When lenient, an expression that can't be resolved stays as it is; otherwise the
 * evaluation fails.
 */
public class TaggedStringEvaluator implements IStringEvaluator {

	/**
	 * A strict evaluator of templates whose expressions resolver resolves, handing what it does not
	 * know on to fallback.
	 */
	public static TaggedStringEvaluator decorate(MapResolver resolver, IStringEvaluator fallback) {
		resolver.setExceptionResolver(fallback);
		return new TaggedStringEvaluator(resolver, false);
	}

	private final boolean lenient;

	private final IStringEvaluator resolver;

	public TaggedStringEvaluator(IStringEvaluator resolver, boolean lenient) {
		this.resolver = resolver;
		this.lenient = lenient;
	}

	public Object evaluate(String template, IArgs args) throws EvaluationException {
		if (template == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int pos = 0;
		while (true) {
			int start = template.indexOf("${", pos);
			if (start < 0) {
				break;
			}
			int end = findEnd(template, start + 2);
			if (end < 0) {
				throw new EvaluationException("unterminated expression in '" + template + "'");
			}
			sb.append(template, pos, start);
			String inner = String.valueOf(evaluate(template.substring(start + 2, end), args));
			Object value;
			try {
				value = resolver.evaluate(inner, args);
			} catch (EvaluationException e) {
				if (!lenient) {
					throw e;
				}
				value = "${" + inner + "}";
			}
			if (start == 0 && end == template.length() - 1) {
				return value;
			}
			sb.append(value);
			pos = end + 1;
		}
		sb.append(template.substring(pos));
		return sb.toString();
	}

	private int findEnd(String template, int from) {
		int depth = 0;
		for (int i = from; i < template.length(); i++) {
			char c = template.charAt(i);
			if (c == '{' && i > 0 && template.charAt(i - 1) == '$') {
				depth++;
			} else if (c == '}') {
				if (depth == 0) {
					return i;
				}
				depth--;
			}
		}
		return -1;
	}
}
