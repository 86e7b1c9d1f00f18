/*
 * Base for actions on a signature field, resolving the field from the current widget-contribution
 * selection and sharing the package message bundle with subclasses.
 */
package com.rentatix.security.method.pdf.common;

import com.rentatix.application.contribution.WidgetContributionTools;
import com.rentatix.claptz.common.ui.ISelection;

import de.obvara.pdf.pd.PDAFSignatureField;
import de.obvara.pdf.pd.PDSignature;
import de.obvara.security.standard.validation.VTSignatureEntry;
import de.obvara.security.validation.IVSSignatureEntry;
import de.obvara.tools.action.Action;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.message.MessageBundle;

public abstract class SignatureFieldAction extends Action {

	protected static final MessageBundle Msg = PACKAGE.Messages;

	protected SignatureFieldAction(String id, Object owner) {
		super(id, owner);
	}

	/**
	 * Only the first selected element counts: a signature field is returned as is, a
	 * signature-entry state is followed to its AcroForm field, and any other element or a null
	 * selection gives null.
	 */
	protected PDAFSignatureField getField(IFunctorCall call) {
		ISelection selection = WidgetContributionTools.getSelection(call);
		if (selection == null) {
			return null;
		}
		Object object = selection.getFirstElement();
		if (object instanceof PDAFSignatureField) {
			return (PDAFSignatureField) object;
		} else if (object instanceof IVSSignatureEntry) {
			// Requires the validation target to be a VTSignatureEntry whose signature entry wraps
			// a PDSignature; any other kind makes a cast throw ClassCastException.
			return ((PDSignature) ((VTSignatureEntry) ((IVSSignatureEntry) object).getValidationTarget())
					.getSignatureEntry().getImpl()).getAcroFormField();
		}
		return null;
	}
}
