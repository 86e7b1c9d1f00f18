/*
 * Abstract document processor factory that declares IDocumentValidator as the service it provides.
 */
package com.rentatix.security.document.validation;

import com.rentatix.claptz.common.document.processor.CommonDocumentProcessorFactory;

public abstract class CommonDocumentValidatorFactory extends
		CommonDocumentProcessorFactory {

	@Override
	public Class getService() {
		return IDocumentValidator.class;
	}

}
