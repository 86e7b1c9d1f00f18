/*
 * Abstract base for timestamp-creator factories that reports IDocumentTimestampCreator as its
 * service type and leaves the rest to subclasses.
 */
package com.rentatix.security.document.timestamp;

import com.rentatix.claptz.common.document.processor.CommonDocumentProcessorFactory;

public abstract class CommonDocumentTimestampCreatorFactory extends CommonDocumentProcessorFactory implements
		IDocumentTimestampCreatorFactory {
	@Override
	public Class<?> getService() {
		return IDocumentTimestampCreator.class;
	}
}
