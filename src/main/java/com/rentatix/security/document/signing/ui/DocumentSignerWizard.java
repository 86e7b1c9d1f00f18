package com.rentatix.security.document.signing.ui;

import com.rentatix.claptz.common.document.wizard.swt.CommonGenericDocumentWizard;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.security.app.signing.SignatureTools;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

/**
 * A wizard to guide a user through the (complex) signing process
 */
public class DocumentSignerWizard extends CommonGenericDocumentWizard {

	/**
	 * The default icon
	 */
	private static final String DEFAULT_IMAGE_NAME = "icons/quill";
	private static final MessageBundle Msg = PACKAGE.Messages;

	public DocumentSignerWizard(final IWizardFactory wizardFactory,
			final IArgs args) {
		super(wizardFactory, args);
		setDefaultImageName(DEFAULT_IMAGE_NAME);
	}

	/**
	 * Overwrite the basicRun to make sure we have a signable document
	 */
	@Override
	protected void basicRun() throws Exception {
		// An unsignable document cancels the wizard instead of running it.
		boolean isSignable =  SignatureTools.isDocumentSignable(getDocument());
		if (! isSignable) {
			cancel();
		} else {
			super.basicRun();
		}
	}

	/**
	 * Factory selection is delegated to DocumentSignerSelectionWizard.
	 */
	protected String getFactorySelectionWizardId() {
		return DocumentSignerSelectionWizardFactory.ID;
	}

}
