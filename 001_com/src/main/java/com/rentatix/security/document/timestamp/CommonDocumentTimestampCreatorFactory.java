package com.rentatix.security.document.timestamp;

import de.obvara.processor.document.common.CommonDocumentProcessorFactory;

public abstract class CommonDocumentTimestampCreatorFactory extends CommonDocumentProcessorFactory implements
		IDocumentTimestampCreatorFactory {
	/**
	 * All creators made by this factory are declared as IDocumentTimestampCreator.
	 */
	public Class getResultType() {
		return IDocumentTimestampCreator.class;
	}
}
