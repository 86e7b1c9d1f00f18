package com.rentatix.security.document.decryption;

import com.rentatix.claptz.common.document.processor.IDocumentProcessor;

/**
 * Args keys shared by document decryptors. CommonDocumentDecryptor reads both when choosing where
 * decrypted output goes.
 */
public interface IDocumentDecryptor extends IDocumentProcessor {
    /**
     * IArgs key : If you want a specific locator to store the decrypted document.
     */
    public static final String ARG_LOCATOR = "locator"; //$NON-NLS-1$
    /**
     * IArgs key : Whether to create a transient locator or a persistent one. The default is a transient locator.
     */
    public static final String ARG_CREATETRANSIENT = "createTransient"; //$NON-NLS-1$
}
