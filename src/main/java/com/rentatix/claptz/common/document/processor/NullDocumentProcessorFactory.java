/*
 * Factory producing NullDocumentProcessor instances; document resolution, the missing-document
 * check and registration on the document all come from CommonDocumentProcessorFactory.
 */
package com.rentatix.claptz.common.document.processor;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.CommonProcessor;

import de.obvara.tools.functor.IArgs;

/**
 * Simple processor factory
 */
public class NullDocumentProcessorFactory extends
		CommonDocumentProcessorFactory {

	/**
	 * The identifier is the fully qualified class name.
	 */
	final static public String ID = NullDocumentProcessorFactory.class
			.getName();

	@Override
	protected CommonProcessor basicCreateDocumentProcessor(IDocument document,
			IArgs args) {
		return new NullDocumentProcessor(this, document);
	}

}
