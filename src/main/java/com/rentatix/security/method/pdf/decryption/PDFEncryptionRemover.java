/*
 * Removes encryption from a PDF document as a processor step. It clears the system security
 * handler on the underlying structure document and reports success. If the library raises a
 * COSSecurityException, it reports failure with that exception instead.
 */
package com.rentatix.security.method.pdf.decryption;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.pdf.crypt.COSEncryption;
import de.obvara.pdf.crypt.COSSecurityException;
import de.obvara.pdf.pd.PDDocument;

public class PDFEncryptionRemover extends CommonDocumentProcessor {

	private COSEncryption encryption;

	public PDFEncryptionRemover(IProcessorFactory factory, IDocument document) {
		super(factory, document);
	}

	@Override
	protected void basicRun() {
		try {
			// Passing null detaches the system security handler. A COSSecurityException raised
			// here skips ok and goes to fail.
			getPDDoc().cosGetDoc().stGetDoc().setSystemSecurityHandler(null);
			ok();
		} catch (COSSecurityException e) {
			fail(e);
		}
	}

	/**
	 * Casts the wrapped implementation to PDDocument, so a document backed by any other type
	 * throws ClassCastException.
	 */
	protected PDDocument getPDDoc() {
		return (PDDocument) getDocument().getImpl();
	}
}
