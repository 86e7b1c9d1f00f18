/*
 * Context action that removes the signature from the selected signature field and resets the
 * appearance of each of its widgets; it is enabled only when the selection resolves to a signed
 * field.
 */
package com.rentatix.security.method.pdf.common;

import de.obvara.pdf.pd.PDAFSignatureField;
import de.obvara.pdf.pd.PDAnnotation;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.message.Message;

import java.util.List;

public class SignatureClearAction extends SignatureFieldAction {

	final static public String ID = SignatureClearAction.class.getSimpleName();

	public SignatureClearAction(Object owner) {
		super(ID, owner);
		setLabel(new Message(Msg, "SignatureClearAction.label"));
	}

	@Override
	public boolean isEnabled(IFunctorCall call) {
		PDAFSignatureField field = getField(call);
		return (field != null) && (field.isSigned());
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object perform(IFunctorCall call) {
		PDAFSignatureField field = getField(call);
		if (field == null) {
			return null;
		}
		// Works on the logical root field, so the clearing applies to the whole field rather than
		// to the field object the selection resolved to.
		PDAFSignatureField sfield = (PDAFSignatureField) field.getLogicalRoot();
		sfield.clearSignature();
		// The raw double cast lets the untyped annotation list be iterated as PDAnnotation; the
		// appearances are reset only after the signature has been cleared.
		for (PDAnnotation widget : (List<PDAnnotation>) (List) sfield
				.getAnnotations()) {
			widget.setAppearance(null);
		}
		return sfield;
	}
}
