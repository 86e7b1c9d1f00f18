/*
 * Marker interface with no members of its own, implemented by the decryptor factory base.
 */
package com.rentatix.security.document.decryption;

import com.rentatix.claptz.common.processor.IProcessorFactory;

public interface IDocumentDecryptorFactory extends IProcessorFactory {
}
