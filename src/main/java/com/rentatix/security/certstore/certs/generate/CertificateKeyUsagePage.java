/*
 * A wizard page registered as CertificateKeyUsage with a localized title, holding fields for nine
 * separate key-usage buttons, one per X.509 key-usage flag.
 */
package com.rentatix.security.certstore.certs.generate;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.widgets.Button;

public class CertificateKeyUsagePage extends CommonWizardPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Name handed to the superclass constructor, by which the wizard can identify the page.
	 */
	public static final String PAGE_NAME = "CertificateKeyUsage"; //$NON-NLS-1$

	private Button digitalSignatureButton;
	private Button nonRepudiationButton;
	private Button dataEnciphermentButton;
	private Button keyCertSignButton;
	private Button crlSignButton;
	private Button keyEnciphermentButton;
	private Button keyAgreementButton;
	private Button encipherOnlyButton;
	private Button decipherOnlyButton;

	public CertificateKeyUsagePage() {
		super(PAGE_NAME);
		setTitle(Msg.getString("CertificateKeyUsagePage.TitlePage")); //$NON-NLS-1$
	}
}
