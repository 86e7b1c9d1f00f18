/*
 * Turns three check boxes (digital signature, encryption, CA) into X.509 key usage bits, extended
 * key usage purposes and a CA flag. createControl builds the boxes in one column and preselects
 * the first two through initializeValues. pageCommit ORs in the Bouncy Castle KeyUsage constants
 * for each checked box and collects purpose OIDs as strings. It stores keyUsage and ca in the
 * wizard arguments, and stores extendedKeyUsage only when that list is non-empty.
 */
package com.rentatix.security.certstore.certs.generate;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class CertificateUsagePage extends CommonWizardPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String PAGE_NAME = "CertificateUsage"; //$NON-NLS-1$

	private Button digitalSignatureButton;
	private Button cryptButton;
	private Button caButton;

	public CertificateUsagePage() {
		super(PAGE_NAME);
		setTitle(Msg.getString("CertificateDataPage.TitlePage")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, true);
		composite.setLayout(layout);

		// information
		Label label1 = new Label(composite, SWT.WRAP);
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		label1.setLayoutData(gd);
		label1.setText(Msg.getString("CertificateDataPage.Dialog.Label.Infotext")); //$NON-NLS-1$

		// certificate usage
		Group groupCertUsage = new Group(composite, SWT.NONE);
		groupCertUsage.setText(Msg.getString("CertificateUsagePage.Group.CertificateUsage")); //$NON-NLS-1$
		groupCertUsage.setLayout(layout);
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		groupCertUsage.setLayoutData(gd);
		// digital signature
		digitalSignatureButton = new Button(groupCertUsage, SWT.CHECK);
		digitalSignatureButton.setText(Msg.getString("CertificateUsagePage.LabelDigitalSignature")); //$NON-NLS-1$
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		digitalSignatureButton.setLayoutData(gd);
		// crypt
		cryptButton = new Button(groupCertUsage, SWT.CHECK);
		cryptButton.setText(Msg.getString("CertificateUsagePage.LabelCrypt")); //$NON-NLS-1$
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		cryptButton.setLayoutData(gd);
		// CA
		caButton = new Button(groupCertUsage, SWT.CHECK);
		caButton.setText(Msg.getString("CertificateUsagePage.LabelCA")); //$NON-NLS-1$
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		caButton.setLayoutData(gd);

		initializeValues();
		setControl(composite);
	}

	/**
	 * Defaults: signature and encryption checked, CA unchecked.
	 */
	protected void initializeValues() {
		digitalSignatureButton.setSelection(true);
		cryptButton.setSelection(true);
	}

	@Override
	protected boolean pageCommit() {
		// Starts with no bits set; with every box unchecked, 0 and ca false are stored.
		int keyUsage = 0;
		boolean ca = false;
		List<String> extendedKeyUsages = new ArrayList<String>();
		if (digitalSignatureButton.getSelection()) {
			keyUsage |= KeyUsage.digitalSignature;
			// Signature also adds client authentication and email protection as extended purposes,
			// stored as dotted OID strings.
			extendedKeyUsages.add(KeyPurposeId.id_kp_clientAuth.getId());
			extendedKeyUsages.add(KeyPurposeId.id_kp_emailProtection.getId());
		}
		if (cryptButton.getSelection()) {
			// The crypt option sets both keyEncipherment and dataEncipherment.
			keyUsage |= KeyUsage.keyEncipherment | KeyUsage.dataEncipherment;
		}
		if (caButton.getSelection()) {
			// CA adds certificate and CRL signing; e.g. all three boxes give digitalSignature |
			// keyEncipherment | dataEncipherment | keyCertSign | cRLSign.
			keyUsage |= KeyUsage.keyCertSign | KeyUsage.cRLSign;
			ca = true;
		}
		getArgs().put("keyUsage", keyUsage); //$NON-NLS-1$
		// The key is omitted rather than stored empty, so it is absent whenever signature is
		// unchecked.
		if (!extendedKeyUsages.isEmpty()) {
			getArgs().put("extendedKeyUsage", extendedKeyUsages); //$NON-NLS-1$
		}
		getArgs().put("ca", ca); //$NON-NLS-1$
		return super.pageCommit();
	}
}
