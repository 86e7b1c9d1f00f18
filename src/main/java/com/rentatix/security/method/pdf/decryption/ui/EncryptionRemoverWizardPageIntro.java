/*
 * A wizard page that asks for the owner password before encryption is removed. createControl takes
 * the read security handler from the document in the wizard args and builds a container with a
 * label and a masked text field. It then validates once, and each key release in the field
 * validates again through checkPassword. The page is complete only when the typed text
 * authenticates as the owner password, or when the document has no read security handler.
 */
package com.rentatix.security.method.pdf.decryption.ui;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.pdf.crypt.COSSecurityException;
import de.obvara.pdf.crypt.ISystemSecurityHandler;
import de.obvara.pdf.crypt.StandardSecurityHandler;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class EncryptionRemoverWizardPageIntro extends CommonWizardPage {

	private static final MessageBundle Msg = PACKAGE.Messages;
	private Text pwd;
	/**
	 * Read security handler of the document, set in createControl. While it is null, checkPassword
	 * accepts any input.
	 */
	private ISystemSecurityHandler handler;

	public EncryptionRemoverWizardPageIntro(String pageName) {
		super(pageName);
		setTitle(Msg.getString("EncryptionRemoverWizardPageIntro.title")); //$NON-NLS-1$
	}

	/**
	 * Marks the page complete and clears the error, unless a handler exists and the typed text
	 * fails owner authentication. A COSSecurityException during authentication is treated as a
	 * wrong password too. The handler's inner handler is assumed to be a StandardSecurityHandler,
	 * and the text is turned into bytes with the platform default charset.
	 */
	protected void checkPassword() {
		try {
			if (handler != null
					&& !((StandardSecurityHandler) handler
							.getSecurityHandler()).authenticateOwner(pwd
							.getText().getBytes())) {
				setErrorMessage(Msg
						.getString("EncryptionRemoverWizardPageIntro.pwdIncorrect")); //$NON-NLS-1$
				setPageComplete(false);
				return;
			}
			setPageComplete(true);
			setErrorMessage(null);
		} catch (COSSecurityException e) {
			setErrorMessage(Msg
					.getString("EncryptionRemoverWizardPageIntro.pwdIncorrect")); //$NON-NLS-1$
			setPageComplete(false);
		}
	}

	@Override
	public void createControl(Composite parent) {
		PDDocument pdDocument = (PDDocument) ((IDocument) getArgs().get(
				"document", null)).getImpl();
		// Must be set before the checkPassword call at the end of this method, which reads it.
		handler = pdDocument.cosGetDoc().stGetDoc().getReadSecurityHandler();
		setMessage(Msg.getString("EncryptionRemoverWizardPageIntro.introMessage")); //$NON-NLS-1$

		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		SWTTools.configureLayout(gridLayout, true);
		// The outer container stacks its children in one column, while the inner composite below
		// places the label and the field side by side in two columns.
		gridLayout.numColumns = 1;
		gridLayout.makeColumnsEqualWidth = false;

		container.setLayout(gridLayout);

		Composite composite1 = new Composite(container, SWT.NONE);

		GridLayout gridLayout1 = new GridLayout();
		SWTTools.configureLayout(gridLayout1, false);
		gridLayout1.numColumns = 2;
		gridLayout1.makeColumnsEqualWidth = false;
		composite1.setLayout(gridLayout1);

		Label label = new Label(composite1, SWT.NONE);
		label.setText(Msg.getString("EncryptionRemoverWizardPageIntro.pwd")); //$NON-NLS-1$
		GridData gridData = new GridData();
		label.setLayoutData(gridData);
		// SWT.PASSWORD masks the typed characters.
		pwd = new Text(composite1, SWT.BORDER | SWT.PASSWORD);
		GridData gridData0 = new GridData();
		pwd.setLayoutData(gridData0);
		pwd.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				checkPassword();
			}
		});

		setControl(container);
		// Validates once at creation, so a page that needs a password starts incomplete with an
		// error unless the empty text authenticates.
		checkPassword();
	}
}
