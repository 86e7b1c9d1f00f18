/*
 * Wizard that encrypts a PDF document, choosing its pages at start from the state of the document
 * passed in the wizard args under document. A signed document gets only a page for the unsupported
 * case. Otherwise an intro page comes first when the document already has a read security handler,
 * followed by the revision, permissions and user password pages.
 */
package com.rentatix.security.method.pdf.encryption.ui;

import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.security.document.encryption.ui.CommonDocumentEncryptorWizard;

import de.obvara.pdf.pd.PDDocument;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

public class PDFDocumentEncryptorWizard extends CommonDocumentEncryptorWizard {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public PDFDocumentEncryptorWizard(IWizardFactory wizardFactory, IArgs args) {
		super(wizardFactory, args);
		setWindowTitle(Msg.getString("EncryptorWizard.title"));
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		IDocument document = (IDocument) getArgs().get("document", null);
		// The args must hold a document whose implementation is a PDDocument, or this cast fails.
		PDDocument pdDocument = (PDDocument) document.getImpl();

		if (pdDocument.isSigned()) {
			addPage(new EncryptorWizardPageNotSupported("Encrypt"));
		} else {
			if (pdDocument.cosGetDoc().stGetDoc().getReadSecurityHandler() != null) {
				addPage(new EncryptorWizardPageIntro("Encrypt"));
			}
			addPage(new EncryptorWizardPageRevision("Encrypt"));
			addPage(new EncryptorWizardPagePermissions("Encrypt"));
			addPage(new EncryptorWizardPageUserPassword("Encrypt"));
		}

	}

	public IProcessor getProcessor() {
		return (IProcessor) ApplicationTools.getApplicationSubject();
	}

}
