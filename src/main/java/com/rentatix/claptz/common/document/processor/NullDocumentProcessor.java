/*
 * Document processor that adds nothing to CommonDocumentProcessor, so it only binds, watches and
 * releases its document.
 */
package com.rentatix.claptz.common.document.processor;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessorFactory;

public class NullDocumentProcessor extends CommonDocumentProcessor {

	public NullDocumentProcessor(IProcessorFactory factory, IDocument document) {
		super(factory, document);
	}
}
