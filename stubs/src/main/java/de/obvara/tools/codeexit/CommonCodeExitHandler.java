// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.codeexit;

import de.obvara.tools.functor.FunctorInvocationException;

/**
 * Base of the code exit handlers.
 */
public abstract class CommonCodeExitHandler implements ICodeExitHandler {

	/**
	 * Fail when the code exit names no source.
	 */
	protected void checkCodeExitSource(CodeExit codeExit) throws FunctorInvocationException {
		String source = codeExit.getSource();
		if (source == null || source.trim().length() == 0) {
			throw new FunctorInvocationException("code exit of type '" + codeExit.getType()
					+ "' has no source");
		}
	}
}
