/*
 * Abstract base for certificate validator wizards that implement ICertificateValidatorWizard. Its
 * constructor passes the factory and args on to CommonWizard and sets the certificate icon as the
 * default wizard image.
 */
package com.rentatix.security.app.validation.ui;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

public abstract class CommonCertificateValidatorWizard extends CommonWizard implements ICertificateValidatorWizard {

	final private static String DEFAULT_IMAGE_NAME = "icons/certificate"; //$NON-NLS-1$

	private MessageBundle Msg = PACKAGE.Messages;

	public CommonCertificateValidatorWizard(IWizardFactory wizardFactory, IArgs args) {
		super(wizardFactory, args);
		setDefaultImageName(DEFAULT_IMAGE_NAME);
	}

}
