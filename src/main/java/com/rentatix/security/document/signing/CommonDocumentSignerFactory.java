/*
 * Abstract base factory for document signers, reporting IDocumentSigner as the service it
 * provides.
 */
package com.rentatix.security.document.signing;

import com.rentatix.claptz.common.document.processor.CommonDocumentProcessorFactory;

abstract public class CommonDocumentSignerFactory extends CommonDocumentProcessorFactory implements
		IDocumentSignerFactory {

	public Class getService() {
		return IDocumentSigner.class;
	}

}
