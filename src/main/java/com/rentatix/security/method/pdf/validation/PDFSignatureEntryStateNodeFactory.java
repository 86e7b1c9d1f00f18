/*
 * Chooses the tree node for a PDF signature validation state: certification signatures get a
 * PDFCertificationEntryStateNode, and all others get a PDFSignatureEntryStateNode.
 */
package com.rentatix.security.method.pdf.validation;

import com.rentatix.security.app.validation.details.IStateNode;
import com.rentatix.security.app.validation.details.IStateNodeFactory;

import de.obvara.pdf.signature.verification.VSPDFSignatureEntry;
import de.obvara.security.validation.IValidationState;
import de.obvara.tools.reflect.ObjectCreationException;

public class PDFSignatureEntryStateNodeFactory implements IStateNodeFactory {
	@Override
	public IStateNode createNode(IValidationState state)
			throws ObjectCreationException {
		// The state must be a VSPDFSignatureEntry, because any other type fails this cast with a
		// ClassCastException.
		VSPDFSignatureEntry entry = (VSPDFSignatureEntry) state;
		if (entry.isCertificationSignature()) {
			return new PDFCertificationEntryStateNode(entry);
		} else {
			return new PDFSignatureEntryStateNode(entry);
		}
	}

	@Override
	public IStateNode createNode(IValidationState state, String text)
			throws ObjectCreationException {
		// Makes the same choice as above, but passes the display text on to the node constructor.
		VSPDFSignatureEntry entry = (VSPDFSignatureEntry) state;
		if (entry.isCertificationSignature()) {
			return new PDFCertificationEntryStateNode(text, entry);
		} else {
			return new PDFSignatureEntryStateNode(text, entry);
		}
	}
}
