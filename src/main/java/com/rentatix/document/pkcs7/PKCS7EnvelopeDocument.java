/*
 * Document class for enveloped CMS data, plus static entry points that build a decryptor, a
 * decryption wizard or a plaintext extractor for a receiver document. The two processor entry
 * points reuse PKCS7SignatureDocument.createProcessor, which puts the receiver under the key
 * document in the call's copied args.
 */
package com.rentatix.document.pkcs7;

import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.wizard.WizardTools;

import de.obvara.asn1.cms.CMS;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.reflect.ObjectCreationException;

public class PKCS7EnvelopeDocument extends PKCS7Document {

    /**
     * The object model methods "Decryptor", "WizardDecryptor" and "DocumentExtractor": the PKCS#7
     * decryptor, its wizard and the extractor of the plaintext for the receiver, with the call's
     * args.
     */
    public static Object performDecryptor(IFunctorCall call) throws ObjectCreationException {
        return PKCS7SignatureDocument.createProcessor(
                "com.rentatix.security.method.pkcs7.decryption.PKCS7DocumentDecryptorFactory", call); //$NON-NLS-1$
    }

    /**
     * Prepares its args the same way as createProcessor, with the receiver under document, but
     * hands them to WizardTools to build a wizard rather than a processor.
     */
    public static Object performWizardDecryptor(IFunctorCall call) throws ObjectCreationException {
        IArgs args = call.getArgs().copy();
        args.put("document", call.getReceiver()); //$NON-NLS-1$
        return WizardTools.createWizard(
                "com.rentatix.security.method.pkcs7.decryption.ui.Pkcs7DocumentDecryptorWizardFactory", args); //$NON-NLS-1$
    }

    /**
     * Passes PKCS7EnvelopeDocumentExtractorFactory's ID, which is that factory's class name.
     */
    public static Object performDocumentExtractor(IFunctorCall call) throws ObjectCreationException {
        return PKCS7SignatureDocument.createProcessor(PKCS7EnvelopeDocumentExtractorFactory.ID, call);
    }

    public PKCS7EnvelopeDocument(IDocumentType type, ILocator locator, CMS cms) {
        super(type, locator, cms);
    }

}
