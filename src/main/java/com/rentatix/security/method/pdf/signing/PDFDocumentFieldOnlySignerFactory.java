/*
 * Creates processors that save a PDF with a signature field prepared but no signature applied.
 * Each call binds a new processor to this factory and the given document, and only the PDF
 * document type is accepted.
 */
package com.rentatix.security.method.pdf.signing;

import com.rentatix.security.document.signing.CommonDocumentSignerFactory;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.processor.CommonProcessor;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

public class PDFDocumentFieldOnlySignerFactory extends
        CommonDocumentSignerFactory {

    /**
     * The ID is the fully qualified class name, so it changes if the class is renamed or moved.
     */
    public static final String ID = PDFDocumentFieldOnlySignerFactory.class
            .getName();

    private final static MessageBundle Msg = PACKAGE.Messages;

    protected CommonProcessor basicCreateDocumentProcessor(IDocument document,
            IArgs args) throws ObjectCreationException {
        // The args parameter is not passed on; the processor reads its field reference from
        // getArgs when it runs.
        return new PDFDocumentFieldOnlySigner(this, document);
    }

    @Override
    public boolean supports(IDocumentType documentType) {
        // Only the PDF document type ID is supported; a null type returns false instead of
        // throwing.
        return documentType != null
                && "com.rentatix.document.pdf.PDFDocumentType"
                        .equals(documentType.getId());
    }
}
