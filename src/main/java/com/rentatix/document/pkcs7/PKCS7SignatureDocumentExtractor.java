/*
 * Extractor for signed PKCS#7 documents that returns the payload document of the signed document
 * from PKCS7SignatureTools.createSignedDocument, which caches one signed document per PKCS#7
 * document.
 */
package com.rentatix.document.pkcs7;

import com.rentatix.application.processor.embedded.CommonDocumentExtractor;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessorFactory;

public class PKCS7SignatureDocumentExtractor extends
                CommonDocumentExtractor<PKCS7SignatureDocument> {

    public PKCS7SignatureDocumentExtractor(IProcessorFactory factory,
                    IDocument document) {
        super(factory, document);
    }

    @Override
    protected IDocument extractDocument(PKCS7SignatureDocument document)
                    throws Exception {
        return PKCS7SignatureTools.createSignedDocument(document).getDocument();
    }

}
