/*
 * A wizard for removing PDF encryption, built with the args passed to its factory. On start it
 * looks up the read security handler of the document stored under the "document" arg. It adds the
 * password page only when such a handler exists. getProcessor returns the current application
 * subject cast to IProcessor.
 */
package com.rentatix.security.method.pdf.decryption.ui;

import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.wizard.IProcessorWizard;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;

import de.obvara.pdf.crypt.ISystemSecurityHandler;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

public class PDFEncryptionRemoverWizard extends CommonWizard implements
		IProcessorWizard {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public PDFEncryptionRemoverWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
		setWindowTitle(Msg.getString("EncryptionRemoverWizard.title")); //$NON-NLS-1$

	}

	@Override
	protected void basicStart() {
		super.basicStart();

		// Add EncryptionRemoverWizardPageIntro
		PDDocument pdDocument = (PDDocument) ((IDocument) getArgs().get(
				"document", null)).getImpl();
		ISystemSecurityHandler handler = pdDocument.cosGetDoc().stGetDoc()
				.getReadSecurityHandler();
		// Without a handler there is no password to ask for, so the wizard starts with no page of
		// its own.
		if (handler != null) {
			addPage(new EncryptionRemoverWizardPageIntro("Remove"));
		}
	}

	public IProcessor getProcessor() {
		// Throws ClassCastException when the current subject is not a processor.
		return (IProcessor) ApplicationTools.getApplicationSubject();
	}
}
