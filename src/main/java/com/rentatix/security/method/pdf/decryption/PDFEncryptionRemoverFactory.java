/*
 * Creates one PDFEncryptionRemover per request for the given document and ignores the args. ID is
 * the class name, which the functor and the wizard factory in this program use to select this
 * factory.
 */
package com.rentatix.security.method.pdf.decryption;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessorFactory;
import com.rentatix.claptz.common.processor.CommonProcessor;

import de.obvara.tools.functor.IArgs;

public class PDFEncryptionRemoverFactory extends CommonDocumentProcessorFactory {
	public static final String ID = PDFEncryptionRemoverFactory.class.getName();

	@Override
	protected CommonProcessor basicCreateDocumentProcessor(IDocument document,
			IArgs args) {
		PDFEncryptionRemover encryptionRemover = new PDFEncryptionRemover(this,
				document);
		return encryptionRemover;
	}
}
