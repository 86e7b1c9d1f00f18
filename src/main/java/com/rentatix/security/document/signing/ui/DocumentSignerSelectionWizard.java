/*
 * Lets the user choose a document signer factory and records the choice under "documentSigner" and
 * "documentSignerArgs". basicStart adds a selection page before the base start runs. When a
 * factory is chosen, its own wizard is created with the launch-processor setting and the
 * "document" arg passed on. The offered factories depend on the type of that document, and process
 * takes the result from the factory's wizard whenever one exists.
 */
package com.rentatix.security.document.signing.ui;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionPage;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionWizard;
import com.rentatix.security.app.signing.SignatureEnvironment;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

public class DocumentSignerSelectionWizard extends
		ProcessorFactorySelectionWizard {

	/**
	 * The default icon used in wizard
	 */
	private static final String DEFAULT_IMAGE_NAME = "icons/quill";
	private static final MessageBundle Msg = PACKAGE.Messages;

	public DocumentSignerSelectionWizard(final IWizardFactory wizardFactory,
			final IArgs args) {
		super(wizardFactory, args);
		setDefaultImageName(DEFAULT_IMAGE_NAME);
		setSelectedProcessorFactoryArgName("documentSigner");
		setSelectedProcessorArgsArgName("documentSignerArgs");
	}

	@Override
	protected void basicStart() {
		// Added before super.basicStart so the page is in place when the base start runs.
		ProcessorFactorySelectionPage selectionPage = new ProcessorFactorySelectionPage(
				"DocumentSignerFactorySelectionPage");
		selectionPage.setTitle(Msg.getString("DocumentSignerFactorySelectionPage.Title"));
		selectionPage.setDescription(Msg.getString("DocumentSignerFactorySelectionPage.Description"));
		selectionPage.setFactories(getProcessorFactories());
		addPage(selectionPage);
		super.basicStart();
	}

	@Override
	protected IWizard createProcessorFactoryWizard(
			final IProcessorFactory processorFactory)
			throws ObjectCreationException {
		final IWizard wizard = super.createProcessorFactoryWizard(processorFactory);
		// Only CommonWizard instances get the flag; any other wizard is returned unchanged.
		if (wizard instanceof CommonWizard) {
			// propagate the launcherProcessor setting to the selected wizard
			((CommonWizard)wizard).setLaunchProcessor(isLaunchProcessor());			
		}
		return wizard;
	}
	
	@Override
	protected IArgs createProcessorFactoryWizardArgs(
			final IProcessorFactory processorFactory) {
		final IArgs args = super.createProcessorFactoryWizardArgs(processorFactory);
		// propagate the document to sign to the new wizard 
		args.put("document",getArgs().get("document"));
		return args;
	}

	public IProcessorFactory[] getStandardProcessorFactories() {
		// Without a "document" arg the type stays null and is passed to getDocumentSignerFactories
		// as null.
		IDocumentType documentType = null;
		final IDocument document = (IDocument) getArgs().get("document");
		if (document != null) {
			documentType = document.getType();
		}
		return SignatureEnvironment.get().getDocumentSignerFactories(
				documentType);
	}

	/**
	 * Takes the result of the selected factory's wizard, which ran the signer. A factory without a
	 * wizard of its own has its signer run here.
	 */
	protected boolean process() throws FunctorInvocationException {
		if (getSelectedProcessorFactoryWizard() != null) {
			setResult(getSelectedProcessorFactoryWizard().getResult());
			return true;
		}
		return super.process();
	}

}
