/*
 * Saves a PKCS#7 document by writing its CMS object to a locator's output stream. The target falls
 * back to the document's own locator when none is given. After a successful write the document
 * takes that locator and is marked unchanged. IO failures are wrapped as
 * FunctorInvocationException, and the stream is closed in the finally block.
 */
package com.rentatix.document.pkcs7;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.document.common.functor.CommonSaveFunctor;

import de.obvara.asn1.cms.CMS;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.stream.StreamTools;

import java.io.IOException;
import java.io.OutputStream;

public class PKCS7SaveFunctor extends CommonSaveFunctor {

    protected Object basicSave(IDocument document, ILocator locator, IArgs args)
                    throws FunctorInvocationException {
        CMS cms = (CMS) document.getImpl();
        ILocator targetLocator = locator;
        if (targetLocator == null) {
            targetLocator = document.getLocator();
        }
        OutputStream out = null;
        try {
            out = targetLocator.getOutputStream();
            cms.writeOn(out);

            ((PKCS7Document) document).setLocator(targetLocator);
            ((PKCS7Document) document).setChanged(false);
            return document;
        }
        catch (IOException e) {
            throw new FunctorInvocationException(e);
        }
        finally {
            StreamTools.close(out);
        }

    }

}
