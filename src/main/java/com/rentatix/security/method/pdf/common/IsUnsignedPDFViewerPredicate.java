/*
 * Inverse of the signed-viewer check: true when the PDDocument behind the viewer's document
 * reports no signature, so only unsigned documents pass.
 */
package com.rentatix.security.method.pdf.common;

import com.rentatix.application.pdf.common.AbstractPDFViewer;
import com.rentatix.pdf.functor.common.IsPDFViewerPredicate;

import de.obvara.pdf.pd.PDDocument;

public class IsUnsignedPDFViewerPredicate extends IsPDFViewerPredicate {

	@Override
	protected boolean checkPDFViewer(AbstractPDFViewer pdfViewer) {
		return !((PDDocument) pdfViewer.getDocument().getImpl()).isSigned();
	}

}
