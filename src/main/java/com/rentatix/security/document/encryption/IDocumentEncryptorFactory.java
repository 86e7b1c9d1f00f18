package com.rentatix.security.document.encryption;

import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.processor.IProcessorFactory;

/**
 * GenericDocumentEncryptorFactory casts registered factories to this type, so they must implement
 * it.
 */
public interface IDocumentEncryptorFactory extends IProcessorFactory {
	/**
	 * Returns an array of document types that support this encryption method.
	 * 
	 * @return the supported document types.
	 */
	IDocumentType[] getSupportedDocumentTypes();
}
