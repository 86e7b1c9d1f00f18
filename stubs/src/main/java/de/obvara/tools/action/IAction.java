// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.action;

import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.presentation.IPresentationSupport;

/**
 * A named command: a functor with an id and a presentation, whose enabled and checked state may
 * depend on the call it is asked for (the widget item, its context and target).
 */
public interface IAction extends IFunctor, IPresentationSupport {

	/**
	 * @return The id the action is registered under
	 */
	public String getId();

	/**
	 * @param call
	 *            The call the action would be performed with
	 * @return <code>true</code> if the action is shown as checked for that call
	 */
	public boolean isChecked(IFunctorCall call);

	/**
	 * @return <code>true</code> if the action is an on/off switch shown with a check mark
	 */
	public boolean isCheckStyle();

	/**
	 * @param call
	 *            The call the action would be performed with
	 * @return <code>true</code> if the action may be performed with that call
	 */
	public boolean isEnabled(IFunctorCall call);
}
