/*
 * Base for factories whose processors decrypt documents; it names the document decryptor interface
 * as the service it offers.
 */
package com.rentatix.security.document.decryption;

import com.rentatix.claptz.common.document.processor.CommonDocumentProcessorFactory;

import de.obvara.tools.presentation.IPresentationSupport;

public abstract class CommonDocumentDecryptorFactory extends CommonDocumentProcessorFactory implements
        IDocumentDecryptorFactory, IPresentationSupport {

    @Override
    public Class getService() {
        // Unlike the delegating DocumentDecryptorFactory, which reports Object, this base reports
        // the decryptor interface.
        return IDocumentDecryptor.class;
    }

}
