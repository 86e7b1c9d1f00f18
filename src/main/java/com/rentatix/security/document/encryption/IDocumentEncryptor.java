/*
 * Names the two argument keys encryptors read: an explicit target locator and a flag for transient
 * output.
 */
package com.rentatix.security.document.encryption;

import com.rentatix.claptz.common.document.processor.IDocumentProcessor;

public interface IDocumentEncryptor extends IDocumentProcessor {

	String ARG_LOCATOR = "locator"; //$NON-NLS-1$
	 
    String ARG_CREATETRANSIENT = "createTransient"; //$NON-NLS-1$

}
