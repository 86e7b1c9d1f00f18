/*
 * Abstract base for the document validator wizards. It passes the wizard factory and arguments to
 * CommonWizard, then sets the default image name that every subclass starts with.
 */
package com.rentatix.security.document.validation.ui;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

public abstract class CommonDocumentValidatorWizard extends CommonWizard
		implements IDocumentValidatorWizard {

	private static final String DEFAULT_IMAGE_NAME = "icons/quill";

	private MessageBundle Msg = PACKAGE.Messages;

	public CommonDocumentValidatorWizard(IWizardFactory wizardFactory,
			IArgs args) {
		super(wizardFactory, args);
		setDefaultImageName(DEFAULT_IMAGE_NAME);
	}

}
