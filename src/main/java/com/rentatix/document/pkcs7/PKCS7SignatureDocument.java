/*
 * Document class for signed CMS data that lazily wraps its CMS in a PKCS7Signature and exposes the
 * signed content as a locator. Embedded content becomes an in-memory, read-only locator named
 * after this document, with a file suffix guessed from the bytes; detached content can be supplied
 * through setSignedContent. Static entry points build viewer and extractor processors for a
 * receiver, and createProcessor is shared with PKCS7EnvelopeDocument.
 */
package com.rentatix.document.pkcs7;

import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.processor.ProcessorTools;

import de.obvara.asn1.cms.CMS;
import de.obvara.security.method.pkcs7.verification.PKCS7Signature;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.file.MagicFileNumberTest;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.locator.ByteArrayLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.reflect.ObjectCreationException;

public class PKCS7SignatureDocument extends PKCS7Document {

    protected final static String SUFFIX_UNKNOWN = "unknown"; //$NON-NLS-1$

    /**
     * Built on first use by getPKCS7Signature and reused afterwards.
     */
    private PKCS7Signature pkcs7Signature;

    /**
     * Either set from outside or built once from embedded content; null while neither has
     * happened.
     */
    private ILocator signedContent;

    /**
     * The object model methods "Viewer" and "DocumentExtractor": a new processor of the factory
     * for the receiver, with the call's args.
     */
    public static Object performViewer(IFunctorCall call) throws ObjectCreationException {
        return createProcessor("com.rentatix.application.processor.embedded.EmbeddedDocumentViewerFactory", call); //$NON-NLS-1$
    }

    public static Object performDocumentExtractor(IFunctorCall call) throws ObjectCreationException {
        return createProcessor(PKCS7SignatureDocumentExtractorFactory.ID, call);
    }

    /**
     * Package-private so both document classes can share it; the receiver goes into the args under
     * the key document.
     */
    static Object createProcessor(String factoryId, IFunctorCall call) throws ObjectCreationException {
        IArgs args = call.getArgs().copy();
        args.put("document", call.getReceiver()); //$NON-NLS-1$
        return ProcessorTools.createProcessor(factoryId, args);
    }

    protected PKCS7SignatureDocument(IDocumentType type, ILocator locator,
                    CMS cms) {
        super(type, locator, cms);
    }

    /**
     * The suffix is tried in order: PKCS7Tools, then a magic-number guess, then txt for text data,
     * then the extension of this document's local name with unknown as the default.
     */
    protected ILocator getEmbeddedLocator() {
        PKCS7Signature signature = getPKCS7Signature();
        byte[] signedData = signature.getSignedContent();
        String fileSuffix = PKCS7Tools.getFileExtension(signedData);
        if (fileSuffix == null) {
            fileSuffix = MagicFileNumberTest.guessFileSuffix(signedData);
        }
        String localName = getLocator().getLocalName();
        String baseName = FileTools.getBaseName(localName);
        if (fileSuffix == null) {
            if (MagicFileNumberTest.isText(signedData)) {
                fileSuffix = "txt"; //$NON-NLS-1$
            }
            else {
                fileSuffix = FileTools.getExtension(localName, SUFFIX_UNKNOWN);
            }
        }
        ILocator result = new ByteArrayLocator(signedData, baseName, fileSuffix);
        result.setReadOnly();
        return result;
    }

    public PKCS7Signature getPKCS7Signature() {
        if (pkcs7Signature == null) {
            pkcs7Signature = new PKCS7Signature(getCMS());
        }
        return pkcs7Signature;
    }

    /**
     * Embedded content is built only once. With no embedded content and nothing set, this returns
     * null, which PKCS7SignatureTools.loadSignedDocument treats as content to search for
     * elsewhere.
     */
    public ILocator getSignedContent() {
        if ((signedContent == null) && hasEmbeddedContent()) {
            signedContent = getEmbeddedLocator();
        }
        return signedContent;
    }

    protected boolean hasEmbeddedContent() {
        return getPKCS7Signature().hasSignedContent();
    }

    /**
     * Replaces any embedded content for later getSignedContent calls; setting null lets the
     * embedded locator be rebuilt on the next access.
     */
    public void setSignedContent(ILocator locator) {
        signedContent = locator;
    }

}
