package com.rentatix.document.pkcs7;

import com.rentatix.claptz.common.document.IDocumentType;

import de.obvara.asn1.cms.CMS;
import de.obvara.tools.locator.ILocator;

/**
 * Document for CMS enveloped data. The plaintext is reached through
 * PKCS7EnvelopeDocumentExtractor.
 */
public class PKCS7EnvelopeDocument extends PKCS7Document {

    public PKCS7EnvelopeDocument(IDocumentType type, ILocator locator, CMS cms) {
        super(type, locator, cms);
    }

}
