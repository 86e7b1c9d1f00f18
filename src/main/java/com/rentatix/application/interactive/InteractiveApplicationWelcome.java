/*
 * Functor that opens an OK dialog titled "Welcome!" showing the element's message attribute,
 * evaluated as a template with empty arguments.
 */
package com.rentatix.application.interactive;

import com.rentatix.claptz.common.ui.Dialog;
import com.rentatix.claptz.common.ui.MessageDialog;

import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.dom4j.IElementConfigurable;
import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.TemplateEvaluator;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorCall;

import org.dom4j.Element;

/**
 * Display a welcome message box.
 * 
 */
public class InteractiveApplicationWelcome implements IFunctor,
		IElementConfigurable {

	private String message;

	public void configure(Element element)
			throws ElementConfigurationException {
		this.message = element.attributeValue("message");
	}

	public Object perform(IFunctorCall call) throws FunctorInvocationException {
		// The fixed greeting is stored in the field, so later calls reuse it.
		if (message == null) {
			message = "Hello, CABAReT";
		}
		String displayMessage;
		try {
			displayMessage = (String) TemplateEvaluator.get().evaluate(message,
					Args.create());
		} catch (EvaluationException e) {
			// An evaluation failure shows a fixed error text instead of raising an exception.
			displayMessage = "welcome message evaluation error";
		}
		Dialog dlg = MessageDialog.createOk(null, "Welcome!", displayMessage);
		dlg.open();
		return null;
	}
}
