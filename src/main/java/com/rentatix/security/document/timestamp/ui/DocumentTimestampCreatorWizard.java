package com.rentatix.security.document.timestamp.ui;

import com.rentatix.claptz.common.document.wizard.swt.CommonGenericDocumentWizard;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.security.app.timestamp.TimestampTools;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

/**
 * The Wizard to select the document timestamp creator to process the
 * document.
 * 
 */
public class DocumentTimestampCreatorWizard extends
		CommonGenericDocumentWizard {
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
	public DocumentTimestampCreatorWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
		setDefaultImageName(DEFAULT_IMAGE_NAME);
	}

	@Override
	protected void basicRun() throws Exception {
		// Same guard as the common creator wizard: an unsignable document cancels before anything
		// runs.
		if (!TimestampTools.isDocumentSignable(getDocument())) {
			cancel();
			return;
		}
		super.basicRun();
	}

	/**
	 * Selects which factory builds the factory selection wizard.
	 */
	protected String getFactorySelectionWizardId() {
		return DocumentTimestampCreatorSelectionWizardFactory.ID;
	}

}
