/*
 * Context action that asks the document validator processor for a FULL validation, with block set
 * to false, of the document shown in the current viewer. It is enabled only when the selection
 * resolves to a signed signature field, and perform returns that document.
 */
package com.rentatix.security.method.pdf.common;

import com.rentatix.application.contribution.WidgetContributionTools;
import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.app.validation.EnumForceValidationLevel;
import com.rentatix.security.document.validation.DocumentValidatorFactory;

import de.obvara.pdf.pd.PDAFSignatureField;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.message.Message;

public class SignatureValidateAction extends SignatureFieldAction {

	final static public String ID = SignatureValidateAction.class
			.getSimpleName();

	public SignatureValidateAction(Object owner) {
		super(ID, owner);
		setLabel(new Message(Msg, "SignatureValidateAction.label"));
	}

	/**
	 * Requires the contribution's processor to be an IViewer; anything else fails the cast.
	 */
	protected IDocument getDocument(IFunctorCall call) {
		IViewer viewer = (IViewer) WidgetContributionTools.getProcessor(call);
		return viewer.getDocument();
	}

	@Override
	public boolean isEnabled(IFunctorCall call) {
		PDAFSignatureField field = getField(call);
		return (field != null) && (field.isSigned());
	}

	@Override
	public Object perform(IFunctorCall call) {
		final IDocument document = getDocument(call);
		Args args = Args.create();
		args.put("forceValidation", EnumForceValidationLevel.FULL);
		args.put("block", Boolean.FALSE);
		args.put("document", document);
		// A FunctorInvocationException only prints its stack trace; perform still returns the
		// document.
		try {
			ProcessorTools.process(DocumentValidatorFactory.ID, args);
		} catch (FunctorInvocationException e) {
			e.printStackTrace();
		}
		return document;
	}

}
