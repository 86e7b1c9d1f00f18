/*
 * Builds each call from a fresh Args filled with the given arguments, positional values in order
 * and named values by name, then adds the active application window when none is named.
 */
package com.rentatix.claptz.application.model;

import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorCall;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.functor.IFunctorCallFactory;

import java.util.Iterator;

/**
 * Makes the calls of widgets in an application: the arguments name the active application window,
 * unless they name one already.
 */
public class ApplicationFunctorCallFactory implements IFunctorCallFactory {

	public IFunctorCall createFunctorCall(IFunctor functor, Object receiver, IArgs args) {
		Args callArgs = Args.create();
		if (args != null) {
			for (Iterator<IArgs.IBinding> it = args.bindings(); it.hasNext();) {
				IArgs.IBinding binding = it.next();
				if (binding.getName() == null) {
					callArgs.add(binding.getValue());
				} else {
					callArgs.put(binding.getName(), binding.getValue());
				}
			}
		}
		// A window the caller already named is kept. With no application, no window factory or no
		// active window, the call gets no window argument.
		if (callArgs.get(IApplicationWindow.ARG_WINDOW) == null && Application.get() != null
				&& Application.get().getApplicationWindowFactory() != null) {
			IApplicationWindow window = ApplicationTools.getApplicationWindow();
			if (window != null) {
				ApplicationTools.setApplicationWindow(callArgs, window);
			}
		}
		return new FunctorCall(receiver, callArgs);
	}
}
