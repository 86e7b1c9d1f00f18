/*
 * Abstract base for documents backed by a CMS object: the constructor stores the CMS as the
 * document's impl, and getCMS casts it back.
 */
package com.rentatix.document.pkcs7;

import com.rentatix.claptz.common.document.CommonDocument;
import com.rentatix.claptz.common.document.IDocumentType;

import de.obvara.asn1.cms.CMS;
import de.obvara.tools.locator.ILocator;

public abstract class PKCS7Document extends CommonDocument {

    protected PKCS7Document(IDocumentType type, ILocator locator, CMS cms) {
        super(type, locator, cms);
    }

    public CMS getCMS() {
        return (CMS) getImpl();
    }

    /**
     * PKCS7SaveFunctor calls this setter and setLocator through a cast to this class after a
     * successful write.
     */
    @Override
    public void setChanged(boolean changed) {
        super.setChanged(changed);

    }

    @Override
    public void setLocator(ILocator documentLocator) {
        super.setLocator(documentLocator);
    }

}
