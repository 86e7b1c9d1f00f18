package com.rentatix.security.method.pdf.timestamp;

import com.rentatix.security.document.timestamp.CommonDocumentTimestampCreatorFactory;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.processor.CommonProcessor;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * This factory creates timestamp creator objects which write timestamps to a
 * PDF document. This object actually does not do the timestamping. It
 * delegates this work to a {@link PDFDocumentTimestampCreator}.<br>
 */
public class PDFDocumentTimestampCreatorFactory extends
		CommonDocumentTimestampCreatorFactory {

	public static final String ID = PDFDocumentTimestampCreatorFactory.class
			.getName();

	@SuppressWarnings("unused")
	private final static MessageBundle Msg = PACKAGE.Messages;
	
	/**
	 * Create a new DocumentTimestampCreatorFactory.
	 */
	public PDFDocumentTimestampCreatorFactory() {
	}

	/**
	 * Each call creates a fresh creator bound to this factory and the given document.
	 */
	protected CommonProcessor basicCreateDocumentProcessor(IDocument document,
			IArgs args) throws ObjectCreationException {
		return new PDFDocumentTimestampCreator(this, document);
	}

	@Override
	public boolean supports(IDocumentType documentType) {
		// A null type is never supported. Otherwise only an exact match on the PDF document type
		// id is accepted.
		if (documentType == null) {
			return false;
		}
		return "com.rentatix.document.pdf.PDFDocumentType"
				.equals(documentType.getId());
	}

}
