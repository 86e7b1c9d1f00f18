/*
 * Base for actions that work on one validation state. The state comes from the "state" call
 * argument, or, if that is absent, from the first element of the call's widget selection target.
 * The action is enabled only when a state is found.
 */
package com.rentatix.security.app.validation;

import com.rentatix.application.contribution.WidgetContributionTools;
import com.rentatix.claptz.common.ui.ISelection;

import de.obvara.security.validation.IValidationState;
import de.obvara.tools.action.Action;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.message.MessageBundle;

public abstract class ValidationStateAction extends Action {

	/**
	 * the argument key containing the state to which the action applies
	 */
	public static final String ARG_STATE = "state"; //$NON-NLS-N$

	protected static final MessageBundle Msg = PACKAGE.Messages;

	protected ValidationStateAction(String name, Object value) {
		super(name, value);
	}

	protected IValidationState getState(IFunctorCall call) {
		Object arg = call.getArgs().get(ARG_STATE);
		if (arg == null) {
			ISelection target = (ISelection) WidgetContributionTools
					.getTarget(call);
			arg = target == null ? null : target.getFirstElement();
		}
		// Throws ClassCastException if the argument or selected element is not an
		// IValidationState.
		return (IValidationState) arg;
	}

	public boolean isEnabled(IFunctorCall call) {
		return getState(call) != null;
	}

}
