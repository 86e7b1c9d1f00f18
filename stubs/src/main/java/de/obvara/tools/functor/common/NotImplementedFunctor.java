// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor.common;

import de.obvara.tools.functor.CommonFunctor;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.reporter.Reporter;

/**
 * Stands for a function that is not available: performing it tells the user so.
 */
public class NotImplementedFunctor extends CommonFunctor {

	/**
	 * Tell the user that the requested function is not implemented.
	 */
	public static void reportNotImplemented() {
		Reporter.get().reportMessage("Not implemented", //$NON-NLS-1$
				"This function is not implemented.", 0); //$NON-NLS-1$
	}

	public Object perform(IFunctorCall call) {
		reportNotImplemented();
		return null;
	}
}
