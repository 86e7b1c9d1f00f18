/*
 * Wizard that lets the user pick a document timestamp creator factory. TimestampEnvironment
 * supplies suitable factories for the type of the "document" argument. basicStart lists the
 * factories on a selection page and, when there is exactly one, preselects it and hides the page.
 * The choice and its arguments go under "documentTimestampCreator" and
 * "documentTimestampCreatorArgs". The sub-wizard receives the document and the launch-processor
 * flag, and process copies its result.
 */
package com.rentatix.security.document.timestamp.ui;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionPage;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionWizard;
import com.rentatix.security.app.timestamp.TimestampEnvironment;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * The wizard to select a document timestamp creator
 * 
 */
public class DocumentTimestampCreatorSelectionWizard extends
		ProcessorFactorySelectionWizard {
	private static final String DEFAULT_IMAGE_NAME = "icons/clock";

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Callback during wizard construction.
	 * 
	 * @param factory
	 *            The factory that creates this instance
	 * @param args
	 *            The {@link IArgs} to apply.
	 */
	public DocumentTimestampCreatorSelectionWizard(IWizardFactory factory,
			IArgs args) {
		super(factory, args);
		setDefaultImageName(DEFAULT_IMAGE_NAME);
		setSelectedProcessorFactoryArgName("documentTimestampCreator"); //$NON-NLS-1$
		setSelectedProcessorArgsArgName("documentTimestampCreatorArgs"); //$NON-NLS-1$
	}

	@Override
	protected void basicStart() {
		ProcessorFactorySelectionPage sp = new ProcessorFactorySelectionPage(
				"DocumentTimestampCreatorFactorySelectionPage"); //$NON-NLS-1$
		sp.setTitle(Msg
				.getString("DocumentTimestampCreatorFactorySelectionPage.Title")); //$NON-NLS-1$
		sp.setDescription(Msg
						.getString("DocumentTimestampCreatorFactorySelectionPage.Description")); //$NON-NLS-1$

		IProcessorFactory[] processorFactories = getProcessorFactories();
		sp.setFactories(processorFactories);
		// With exactly one factory there is nothing to choose, so it is preselected and the page
		// is hidden; with zero or several factories the page stays visible.
		if (processorFactories.length == 1) {
			setSelectedProcessorFactory(processorFactories[0]);
			sp.setHidden(true);
		}
		addPage(sp);
		// The selection page is added before super.basicStart runs.
		super.basicStart();
	}

	@Override
	protected IWizard createProcessorFactoryWizard(IProcessorFactory factory)
			throws ObjectCreationException {
		IWizard wizard = super.createProcessorFactoryWizard(factory);
		// Only wizards that extend CommonWizard receive the launch-processor flag; others are
		// returned unchanged.
		if (wizard instanceof CommonWizard) {
			((CommonWizard) wizard).setLaunchProcessor(isLaunchProcessor());
		}
		return wizard;
	}

	@Override
	protected IArgs createProcessorFactoryWizardArgs(IProcessorFactory factory) {
		IArgs args = super.createProcessorFactoryWizardArgs(factory);
		// Copying "document" into the sub-wizard's arguments lets its getDocument find the same
		// document, since CommonDocumentTimestampCreatorWizard reads that key.
		args.put("document", getArgs().get("document")); //$NON-NLS-1$ //$NON-NLS-2$
		return args;
	}

	/**
	 * The initial set of available document timestamp creator factories.
	 * 
	 * @return An array of suitable document timestamp creators
	 */
	public IProcessorFactory[] getStandardProcessorFactories() {
		// When there is no document, the type stays null and null is passed on to
		// getDocumentTimestampCreatorFactories.
		IDocumentType type = null;
		IDocument document = (IDocument) getArgs().get("document"); //$NON-NLS-1$
		if (document != null) {
			type = document.getType();
		}
		return TimestampEnvironment.get()
				.getDocumentTimestampCreatorFactories(type);
	}

	protected boolean process() throws FunctorInvocationException {
		// The result is copied only when a sub-wizard exists; either way process reports success.
		if (getSelectedProcessorFactoryWizard() != null) {
			setResult(getSelectedProcessorFactoryWizard().getResult());
		}
		return true;
	}

}
