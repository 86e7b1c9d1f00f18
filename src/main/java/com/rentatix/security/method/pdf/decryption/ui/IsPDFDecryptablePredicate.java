/*
 * Accepts a PDF viewer only when the parent predicate accepts it and its document's PDDocument is
 * encrypted. The parent check runs first, so a rejected viewer's document is never cast or
 * queried.
 */
package com.rentatix.security.method.pdf.decryption.ui;

import com.rentatix.application.pdf.common.AbstractPDFViewer;
import com.rentatix.security.method.pdf.common.IsUnsignedPDFViewerPredicate;

import de.obvara.pdf.pd.PDDocument;

public class IsPDFDecryptablePredicate extends IsUnsignedPDFViewerPredicate {

	@Override
	protected boolean checkPDFViewer(AbstractPDFViewer pdfViewer) {
		if (!super.checkPDFViewer(pdfViewer)) {
			return false;
		}
		PDDocument pdDocument = (PDDocument) pdfViewer.getDocument()
				.getImpl();
		return pdDocument.isEncrypted();
	}

}
