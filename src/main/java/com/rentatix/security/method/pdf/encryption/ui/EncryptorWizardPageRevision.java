/*
 * Builds a wizard page with one radio button per handler revision and a metadata check box, both
 * preset from the wizard args, and writes the choices back into those args on commit. The check
 * box is enabled only while the revision 4 button is selected, both when the page is built and
 * whenever a radio button changes.
 */
package com.rentatix.security.method.pdf.encryption.ui;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;
import com.rentatix.security.method.pdf.encryption.PDFDocumentEncryptor;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Chooses the revision of the standard security handler (2: RC4 40 bit, 3: RC4 128 bit, 4: AES
 * 128 bit) and, for revision 4, whether the metadata is encrypted too.
 */
public class EncryptorWizardPageRevision extends CommonWizardPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private static final int[] REVISIONS = { 2, 3, 4 };

	private final Button[] revisions = new Button[REVISIONS.length];

	private Button metadata;

	public EncryptorWizardPageRevision(String pageName) {
		super(pageName);
		setTitle(Msg.getString("EncryptorWizardPageRevision.title")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		setMessage(Msg.getString("EncryptorWizardPageRevision.message")); //$NON-NLS-1$
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(1, false));
		// Without a revision arg the page starts at revision 3, so the metadata check box starts
		// disabled.
		int chosen = ArgTools.getInt(getArgs(), PDFDocumentEncryptor.ARG_REVISION, 3);
		for (int i = 0; i < REVISIONS.length; i++) {
			revisions[i] = new Button(panel, SWT.RADIO);
			revisions[i].setText(Msg.getString("EncryptorWizardPageRevision.revision" + REVISIONS[i])); //$NON-NLS-1$
			// A chosen value outside 2, 3 and 4 selects no button, and pageCommit then leaves the
			// revision arg as it was.
			revisions[i].setSelection(REVISIONS[i] == chosen);
			// The listener uses metadata, which is only assigned after the loop; this works
			// because the listener runs on later selection events. Index 2 is hard-coded as
			// revision 4, so reordering REVISIONS would change which button enables the box.
			revisions[i].addListener(SWT.Selection, event -> metadata.setEnabled(revisions[2].getSelection()));
		}
		metadata = new Button(panel, SWT.CHECK);
		metadata.setText(Msg.getString("EncryptorWizardPageRevision.metadata")); //$NON-NLS-1$
		metadata.setSelection(ArgTools.getBool(getArgs(), PDFDocumentEncryptor.ARG_ENCRYPT_METADATA, true));
		metadata.setEnabled(chosen == 4);
		setControl(panel);
	}

	@Override
	protected boolean pageCommit() {
		for (int i = 0; i < REVISIONS.length; i++) {
			if (revisions[i].getSelection()) {
				getArgs().put(PDFDocumentEncryptor.ARG_REVISION, REVISIONS[i]);
			}
		}
		// The metadata flag is stored even when the box is disabled for revisions 2 and 3.
		getArgs().put(PDFDocumentEncryptor.ARG_ENCRYPT_METADATA, metadata.getSelection());
		return super.pageCommit();
	}
}
