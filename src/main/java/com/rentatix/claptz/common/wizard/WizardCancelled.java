/*
 * Signals that a wizard was cancelled; WizardCodeExitHandler catches it and returns null instead
 * of failing the call.
 */
package com.rentatix.claptz.common.wizard;

import de.obvara.tools.functor.FunctorCancelledException;

public class WizardCancelled extends FunctorCancelledException {

	public WizardCancelled() {
		super();
	}

	public WizardCancelled(String message) {
		super(message);
	}

	public WizardCancelled(String message, Throwable cause) {
		super(message, cause);
	}

	public WizardCancelled(Throwable cause) {
		super(cause);
	}

}
