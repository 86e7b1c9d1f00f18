/*
 * Gives each document its own new RFC3161DocumentTimestampCreator and accepts every document type,
 * so the creator is offered whatever the document's format.
 */
package com.rentatix.security.method.rfc3161;

import com.rentatix.security.document.timestamp.CommonDocumentTimestampCreatorFactory;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.processor.CommonProcessor;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

public class RFC3161DocumentTimestampCreatorFactory extends
		CommonDocumentTimestampCreatorFactory {

	/**
	 * The fully qualified class name is the key the preference page uses to find this factory in
	 * the processor registry.
	 */
	public static final String ID = RFC3161DocumentTimestampCreatorFactory.class
			.getName();

	private static final MessageBundle Msg = PACKAGE.Messages;

	protected CommonProcessor basicCreateDocumentProcessor(IDocument document,
			IArgs args) throws ObjectCreationException {
		return new RFC3161DocumentTimestampCreator(this, document);
	}

	@Override
	public boolean supports(IDocumentType documentType) {
		return true;
	}
}
