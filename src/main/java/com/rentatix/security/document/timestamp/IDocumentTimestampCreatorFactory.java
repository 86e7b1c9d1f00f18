package com.rentatix.security.document.timestamp;

import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.processor.IProcessorFactory;

/**
 * A factory for document timestamp creators. Call supports to check whether a factory handles a
 * document type.
 */
public interface IDocumentTimestampCreatorFactory extends IProcessorFactory {

	/**
	 * Return true if documents of <code>documentType</code> can be timestamped by the
	 * {@link IDocumentTimestampCreator} created by this factory.
	 */
	public boolean supports(IDocumentType documentType);
}
