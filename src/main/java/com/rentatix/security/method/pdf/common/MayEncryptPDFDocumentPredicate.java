/*
 * Allows encryption only for viewers that are PDFViewer instances holding an unsigned document;
 * any other AbstractPDFViewer subtype yields false.
 */
package com.rentatix.security.method.pdf.common;

import com.rentatix.application.pdf.common.AbstractPDFViewer;
import com.rentatix.document.pdf.PDFViewer;

public class MayEncryptPDFDocumentPredicate extends
		IsUnsignedPDFViewerPredicate {

	@Override
	protected boolean checkPDFViewer(AbstractPDFViewer viewer) {
		if (viewer instanceof PDFViewer) {
			return super.checkPDFViewer(viewer);
		}
		return false;

	}

}
