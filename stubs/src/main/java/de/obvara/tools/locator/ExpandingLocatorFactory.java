// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.locator;

import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;

import java.io.IOException;

/**
 * A locator factory that evaluates the templates in a location (with the evaluator and args) before
 * its factory makes the locator.
 */
public class ExpandingLocatorFactory implements ILocatorFactory {

	private final ILocatorFactory factory;

	private final IStringEvaluator evaluator;

	private final IArgs args;

	/**
	 * @param args
	 *            the arguments of the evaluation; null for none
	 */
	public ExpandingLocatorFactory(ILocatorFactory factory, IStringEvaluator evaluator, IArgs args) {
		this.factory = factory;
		this.evaluator = evaluator;
		this.args = args;
	}

	public ILocator createLocator(String location) throws IOException {
		String expanded = location;
		if (evaluator != null) {
			try {
				expanded = String.valueOf(evaluator.evaluate(location, args == null ? Args.create() : args));
			} catch (EvaluationException e) {
				throw new IOException("can't expand '" + location + "': " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return factory.createLocator(expanded);
	}
}
