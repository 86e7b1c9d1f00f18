/*
 * Processor factory that builds a PKCS7SignatureDocumentExtractor for the given document and
 * ignores the args.
 */
package com.rentatix.document.pkcs7;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessorFactory;
import com.rentatix.claptz.common.processor.CommonProcessor;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class PKCS7SignatureDocumentExtractorFactory extends
                CommonDocumentProcessorFactory {

    /**
     * The class name serves as the ID that PKCS7SignatureDocument.performDocumentExtractor passes
     * to create this extractor.
     */
    public static final String ID = PKCS7SignatureDocumentExtractorFactory.class
                    .getName();

    @Override
    protected CommonProcessor basicCreateDocumentProcessor(
                    IDocument document, IArgs args)
                    throws ObjectCreationException {

        return new PKCS7SignatureDocumentExtractor(this, document);
    }

}
