/*
 * Document processor that also has the IDocumentValidator type; it adds no behaviour and only
 * passes the parent factory and document on.
 */
package com.rentatix.security.document.validation;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

public class CommonDocumentValidator extends CommonDocumentProcessor implements
		IDocumentValidator {

	public CommonDocumentValidator(IProcessorFactory parent, IDocument document) {
		super(parent, document);
	}

}
