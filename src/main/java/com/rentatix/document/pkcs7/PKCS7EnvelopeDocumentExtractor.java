/*
 * Turns an enveloped PKCS#7 document into the document held in its decrypted content. It first
 * looks for a recipient certificate that the certificate provider knows for decryption and, if one
 * is found, runs the PKCS#7 decryptor with a smartcard key decryptor tied to that certificate. If
 * that step yields nothing or fails for an unknown reason, it falls back to the generic decryption
 * wizard. The decrypted data's locator is then opened as a new document. A failure with a known
 * reason is reported to the user and ends with null, as does cancelling the wizard.
 */
package com.rentatix.document.pkcs7;

import com.rentatix.application.processor.embedded.CommonDocumentExtractor;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.wizard.WizardCancelled;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.security.document.decryption.ui.DocumentDecryptorWizardFactory;

import de.obvara.asn1.cms.CMS;
import de.obvara.asn1.cms.IssuerAndSerialNumber;
import de.obvara.asn1.cms.RecipientInfo;
import de.obvara.asn1.cms.RecipientInfos;
import de.obvara.security.app.crypt.IDecryptedData;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.filter.standard.X509CertificateSelector;
import de.obvara.security.certificate.provider.standard.IdCertificateProvider;
import de.obvara.tools.exception.ExceptionTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reporter.Reporter;

import java.io.IOException;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PKCS7EnvelopeDocumentExtractor extends
                CommonDocumentExtractor<PKCS7EnvelopeDocument> {

    private static final Logger Log = PACKAGE.Log;

    private static final MessageBundle Msg = PACKAGE.Messages;

    public PKCS7EnvelopeDocumentExtractor(IProcessorFactory factory,
                    IDocument document) {
        super(factory, document);
    }

    @Override
    protected IDocument extractDocument(PKCS7EnvelopeDocument document)
                    throws Exception {
        // Stays null unless the certificate path succeeds; a null here is what triggers the wizard
        // fallback below.
        IDecryptedData decrypted = null;
        // Carries the document and, once a certificate is found, the cekDecryptor factory ID and
        // its cekDecryptorArgs for PKCS7DocumentDecryptorFactory.
        Args processArgs = Args.create();
        processArgs.put("document", document);
        IX509Certificate cert = searchCertificate(document);
        try {
            if (cert != null) {
                Args args = Args.create();
                // The smartcard decryptor receives the found certificate as its
                // decryptorIdentifier.
                args.put("decryptorIdentifier", cert); //$NON-NLS-1$
                processArgs
                                .put("cekDecryptor", "de.obvara.stage.security.device.smartcard.decryption.SmartcardDecryptorFactory"); //$NON-NLS-1$ //$NON-NLS-2$
                processArgs.put("cekDecryptorArgs", args); //$NON-NLS-1$

                decrypted = (IDecryptedData) ProcessorTools
                                .process(
                                                "com.rentatix.security.method.pkcs7.decryption.PKCS7DocumentDecryptorFactory", processArgs); //$NON-NLS-1$
            }
        }
        catch (FunctorInvocationException ex) {
            // Unwraps the invocation exception. A known reason is shown in a message report and
            // ends extraction with null without trying the wizard; any other failure is only
            // logged at FINE and falls through to the wizard.
            Throwable cause = ex.getCause() == null ? ex : ex.getCause();
            if (ExceptionTools.isKnownReason(cause)) {
                Reporter
                                .get()
                                .reportMessage(
                                                Msg.getString("PKCS7EnvelopeViewerFactory.reportError.title"), //$NON-NLS-1$
                                                cause.getLocalizedMessage(), 0);
                return null;
            }
            Log.log(Level.FINE, "decrypt failed", ex); //$NON-NLS-1$
        }
        catch (Exception ex) {
            // Any other exception from the certificate path is likewise only logged and left to
            // the wizard fallback.
            Log.log(Level.FINE, "decrypt failed", ex); //$NON-NLS-1$
        }
        try {
            // Reached when no certificate was found, when the decryptor returned null, or when it
            // failed for an unknown reason.
            if (decrypted == null) {
                try {
                    Args args = Args.create();
                    args.put("document", document); //$NON-NLS-1$

                    decrypted = (IDecryptedData) WizardTools
                                    .processWizardFactoryId(
                                                    DocumentDecryptorWizardFactory.ID,
                                                    args);

                }
                catch (WizardCancelled ex) {
                    // Cancelling the wizard is not an error here: extraction just yields no
                    // document.
                    return null;
                }
            }
            if (decrypted != null) {
                IArgs locatorargs = Args.create();
                locatorargs.put("locatorRecentContext", null); //$NON-NLS-1$

                return DocumentTools.createFromLocator(
                                decrypted.getLocator(), locatorargs);
            }
            return null;
        }
        catch (FunctorInvocationException ex) {
            // Functor failures from the wizard or from opening the decrypted locator are rethrown
            // as IOException with the unwrapped cause; other exceptions leave through the throws
            // clause unchanged.
            Throwable cause = ex.getCause() == null ? ex : ex.getCause();
            throw ExceptionTools.createIOException("can't extract document", //$NON-NLS-1$
                            cause);
        }
    }

    /**
     * Walks the recipient infos in order and returns the first certificate that
     * IdCertificateProvider finds for a recipient's serial number and DER-encoded issuer with
     * decryption use. A recipient whose issuer cannot be encoded is skipped. For example, with two
     * recipients where only the second one's certificate is known, the first lookup yields an
     * empty iterator and the second returns its match. No match, or any exception, yields null.
     */
    protected IX509Certificate searchCertificate(
                    PKCS7EnvelopeDocument pkcs7Doc) {
        try {
            CMS cms = pkcs7Doc.getCMS();
            RecipientInfos recipientInfos = cms.getEnvelopedData()
                            .getRecipientInfos();
            for (int i = 0; i < recipientInfos.size(); i++) {
                RecipientInfo recipientInfo = recipientInfos.get(i);
                X509CertificateSelector selector = new X509CertificateSelector();
                IssuerAndSerialNumber issuerAndSerialNumber = recipientInfo
                                .getIssuerAndSerialNumber();
                selector.setSerialNumber(issuerAndSerialNumber.getSerialNumber()
                                .getValue());
                try {
                    selector.setIssuer(issuerAndSerialNumber.getIssuer().derEncoded());
                }
                catch (IOException ex) {
                    continue;
                }
                selector.setSecurityApplication("decryption");

                Iterator certificates = IdCertificateProvider
                                .get().lookupCertificates(selector);
                if (certificates.hasNext()) {
                    return (IX509Certificate) certificates.next();
                }
            }
        }
        catch (Exception ex) {
            // ok
        }
        return null;
    }

}
