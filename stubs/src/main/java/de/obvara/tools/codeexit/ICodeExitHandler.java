// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.codeexit;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctorCall;

/**
 * Runs the code exits of one type; the exit names the source to run.
 */
public interface ICodeExitHandler {

	public Object perform(CodeExit codeExit, IFunctorCall call) throws FunctorInvocationException;
}
