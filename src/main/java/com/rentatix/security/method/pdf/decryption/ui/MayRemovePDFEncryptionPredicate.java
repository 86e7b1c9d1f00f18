/*
 * Narrows the decryptable check to viewers that are PDFViewer instances. Any other
 * AbstractPDFViewer is rejected before the parent checks run.
 */
package com.rentatix.security.method.pdf.decryption.ui;

import com.rentatix.application.pdf.common.AbstractPDFViewer;
import com.rentatix.document.pdf.PDFViewer;

public class MayRemovePDFEncryptionPredicate extends
		IsPDFDecryptablePredicate {

	@Override
	protected boolean checkPDFViewer(AbstractPDFViewer pdfViewer) {
		if (pdfViewer instanceof PDFViewer) {
			return super.checkPDFViewer(pdfViewer);
		}
		return false;
	}

}
