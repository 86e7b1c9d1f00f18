/*
 * Adds or reuses a signature field in a PDF document: the field named in the processor arguments
 * is used, or a new one named "Sig" is created on the underlying PDDocument when none is given. A
 * visible field also gets an appearance, then the document is saved and returned as the result.
 */
package com.rentatix.security.method.pdf.signing;

import com.rentatix.claptz.common.document.IDocument;
import de.obvara.pdf.app.appearance.AppearanceCreatorTools;
import de.obvara.pdf.design.widget.IFieldReference;
import de.obvara.pdf.design.widget.NewFieldReference;
import de.obvara.pdf.pd.PDAFSignatureField;
import de.obvara.pdf.pd.PDDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PDFDocumentFieldOnlySigner extends CommonDocumentProcessor {

	private static final Logger Log = PACKAGE.Log;

	public PDFDocumentFieldOnlySigner(IProcessorFactory factory, IDocument document) {
		super(factory, document);
	}

	@Override
	protected void basicRun() throws Exception {
		IFieldReference fieldReference = PDFDocumentSigner
            .getFieldReference(getArgs());
		// A null reference means the arguments name no field.
		if (fieldReference == null) {
			// no field set, create a new hidden signature position
			if (Log.isLoggable(Level.FINEST)) {
				Log
						.finest("no field position set, creating invisble signature position.");
			}
			fieldReference = new NewFieldReference(
					(PDDocument) getDocument().getImpl(), "Sig");
		}
		// The cast assumes the referenced field is a signature field; any other field type fails
		// with a ClassCastException.
		PDAFSignatureField field = (PDAFSignatureField) fieldReference
				.getField();
		// A reference can exist while its field does not, so this check is needed before an
		// appearance is built.
		if (field == null) {
			throw new IllegalArgumentException(
					"referenced signature field doesn't exist");
		}
		if (fieldReference.isVisible()) {
			AppearanceCreatorTools.createAppearance(field);
		}
		saveDocument(null);
		// The result is the same document object that was modified, not a copy.
		setResult(getDocument());
		ok();
	}
}
