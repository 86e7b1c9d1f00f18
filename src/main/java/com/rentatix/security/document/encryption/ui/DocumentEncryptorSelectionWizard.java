/*
 * Wizard that lets the user pick an encryptor factory for a document and then runs the wizard that
 * factory creates. The document arrives in the args under "document".
 * getStandardProcessorFactories asks CryptEnvironment for the encryptor factories matching the
 * document's type. createProcessorFactoryWizardArgs forwards the same document to the chosen
 * sub-wizard, and createProcessorFactoryWizard passes on this wizard's launch-processor flag.
 */
package com.rentatix.security.document.encryption.ui;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionPage;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionWizard;
import com.rentatix.security.app.crypt.CryptEnvironment;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

public class DocumentEncryptorSelectionWizard extends ProcessorFactorySelectionWizard {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public DocumentEncryptorSelectionWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
	}

	@Override
	protected void basicStart() {
		// A selection page is added only when there are zero or several factories; with exactly
		// one factory, no page is added before the inherited start.
		if (getProcessorFactories().length != 1) {
			ProcessorFactorySelectionPage page =
				new ProcessorFactorySelectionPage("");
			page.setTitle(Msg.getString("DocumentEncryptorSelectionWizard.SelectionPageLabel"));
			page.setDescription(Msg.getString("DocumentEncryptorSelectionWizard.SelectionPageDescription"));
			page.setFactories(getProcessorFactories());
			// The page may not be skipped, so a choice has to be made on it.
			page.setMayBeSkipped(false);
			addPage(page);
		}
		super.basicStart();
	}

	@Override
	protected IWizard createProcessorFactoryWizard(IProcessorFactory factory)
			throws ObjectCreationException {
		IWizard wizard = super.createProcessorFactoryWizard(factory);
		if (wizard instanceof CommonWizard) {
			((CommonWizard) wizard).setLaunchProcessor(isLaunchProcessor());
		}
		return wizard;
	}

	@Override
	protected IArgs createProcessorFactoryWizardArgs(IProcessorFactory factory) {
		IArgs args = super.createProcessorFactoryWizardArgs(factory);
		// Copies the document from this wizard's args so the encryptor wizard works on the same
		// document.
		args.put("document", getArgs().get("document"));
		return args;
	}

	public IProcessorFactory[] getStandardProcessorFactories() {
		IDocumentType type = null;
		IDocument doc = (IDocument) getArgs().get("document");
		// With no document in the args, the type stays null and null is passed to the lookup.
		if (doc != null) {
			type = doc.getType();
		}
		return CryptEnvironment.get().getDocumentEncryptorFactories(type);
	}

	protected boolean process() throws FunctorInvocationException {
		IWizard wizard = getSelectedProcessorFactoryWizard();
		if (wizard != null) {
			// Returns true even when no wizard is selected; the result is then left as it was.
			setResult(wizard.getResult());
		}
		return true;
	}
}
