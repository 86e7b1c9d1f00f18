/*
 * Abstract base for encryptor factories that declares IDocumentEncryptor as its service and claims
 * support for every document type the DocumentOutlet lists.
 */
package com.rentatix.security.document.encryption;

import com.rentatix.claptz.common.document.DocumentOutlet;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessorFactory;

import de.obvara.tools.presentation.IPresentationSupport;

abstract public class CommonDocumentEncryptorFactory extends
		CommonDocumentProcessorFactory implements IDocumentEncryptorFactory,
		IPresentationSupport {

	public Class getService() {
		return IDocumentEncryptor.class;
	}

	@Override
	public IDocumentType[] getSupportedDocumentTypes() {
		return DocumentOutlet.get().getDocumentTypes();
	}

}
