/*
 * Predicate that is true for a PDF viewer whose underlying PDDocument reports a signature, reached
 * by unwrapping the implementation object of the viewer's document.
 */
package com.rentatix.security.method.pdf.common;

import com.rentatix.application.pdf.common.AbstractPDFViewer;
import com.rentatix.pdf.functor.common.IsPDFViewerPredicate;

import de.obvara.pdf.pd.PDDocument;

public class IsSignedPDFViewerPredicate extends IsPDFViewerPredicate {

	@Override
	protected boolean checkPDFViewer(AbstractPDFViewer pdfViewer) {
		return ((PDDocument) pdfViewer.getDocument().getImpl()).isSigned();
	}
}
