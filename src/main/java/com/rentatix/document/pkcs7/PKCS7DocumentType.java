/*
 * Document type for PKCS#7 data that builds documents either from a CMS or PKCS7Signature object
 * or by parsing a locator. Both creation paths meet in createDocument, which picks the document
 * class from the CMS content type and returns null when there is no CMS. Asking for a new empty
 * document returns null. Label and base type are the fixed PKCS#7 string, and the defaults are the
 * p7s extension and the application/pkcs7-mime type.
 */
package com.rentatix.document.pkcs7;

import com.rentatix.claptz.common.document.CommonDocumentType;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;

import de.obvara.asn1.cms.CMS;
import de.obvara.security.method.pkcs7.verification.PKCS7Signature;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;

import java.io.IOException;

public class PKCS7DocumentType extends CommonDocumentType {

    static final private MessageBundle Msg = PACKAGE.Messages;

    public static final String BASE_TYPE = "PKCS#7";

    public static final IDocumentType INSTANCE = new PKCS7DocumentType();

    public static final String ID = "com.rentatix.document.pkcs7.PKCS7DocumentType";

    /**
     * When impl is neither a CMS nor a PKCS7Signature, cms stays null and createDocument returns
     * null instead of a document.
     */
    protected IDocument basicCreateFromImpl(ILocator locator, Object impl) {
        CMS cms = null;
        if (impl instanceof CMS) {
            cms = (CMS) impl;
        }
        if (impl instanceof PKCS7Signature) {
            cms = ((PKCS7Signature) impl).getCMS();

        }
        return createDocument(locator, cms);
    }

    protected IDocument basicCreateFromLocator(final ILocator locator,
            IArgs args) throws IOException {
        return createDocument(locator, CMS.createFromLocator(locator));
    }

    @Override
    protected IDocument basicCreateNew(IArgs args) {
        return null;
    }

    /**
     * Only enveloped data becomes a PKCS7EnvelopeDocument; signed data and every other content
     * type become a PKCS7SignatureDocument.
     */
    protected PKCS7Document createDocument(ILocator locator, CMS cms) {
        if (cms == null) {
            return null;
        }
        if (cms.isSignedData()) {
            return new PKCS7SignatureDocument(this, locator, cms);
        }
        if (cms.isEnvelopedData()) {
            return new PKCS7EnvelopeDocument(this, locator, cms);
        }
        return new PKCS7SignatureDocument(this, locator, cms);
    }

    @Override
    protected String getBaseName(Object impl) {
        return Msg.getString("PKCS7Document.BaseName"); //$NON-NLS-1$
    }

    protected String getBaseType(Object metaData) {
        return BASE_TYPE;
    }

    public String getLabel() {
        return BASE_TYPE;
    }

    @Override
    protected String getDefaultDefaultExtension() {
        return "p7s"; //$NON-NLS-1$
    }

    @Override
    protected String getDefaultDefaultMimeType() {
        return "application/pkcs7-mime"; //$NON-NLS-1$
    }

}
