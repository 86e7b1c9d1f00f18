/*
 * Builds a wizard page that collects an export alias and, depending on what the key store facade
 * reports, a key password and a key store password, or a choice to generate them instead.
 * createContentControl creates only the widgets the facade calls for and leaves the rest null, and
 * getSelection and getText read a null widget as unchecked or empty. Every edit calls update,
 * which enables dependent fields, sets the error message and refreshes the wizard buttons, while
 * isPageComplete decides whether the user may move on. pageCommit writes the values into the
 * shared args map, and pageVisible rebuilds the widgets each time the page is shown.
 */
package com.rentatix.security.certificate.export.key;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;
import com.rentatix.security.certificate.export.StreamCertificateExporter;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.string.StringTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PasswordPage extends CommonWizardPage {
	private final static MessageBundle Msg = PACKAGE.Messages;

	public static final String PAGE_NAME = "Password"; //$NON-NLS-1$

	private Composite contentControl;

	private Label aliasLabel;
	private Text aliasText;
	private Button generatePasswordCheck;
	private Button writePasswordFileCheck;
	private Button storePasswordSameCheck;
	private Label storePasswordLabel;
	private Text storePasswordText;
	private Label idPasswordLabel;
	private Text idPasswordText;

	public PasswordPage() {
		super(PAGE_NAME);

		setTitle(Msg.getString("PasswordPage.TitlePage")); //$NON-NLS-1$
	}

	protected Composite createContentControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		// These flags decide which widgets exist; the "same as key password" checkbox only appears
		// when both a key password and a store password apply.
		boolean requiresPassword = isKeyPasswordNeeded();
		boolean supportsStorePassword = isStorePasswordSupported();
		boolean createSame = requiresPassword && supportsStorePassword;

		{
			aliasLabel = new Label(composite, SWT.NONE);
			aliasLabel.setText(Msg.getString("PasswordPage.LabelAlias")); //$NON-NLS-1$
			aliasText = new Text(composite, SWT.BORDER);
			GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
			aliasText.setLayoutData(gridData);

			// init alias
			// alias maybe stored in the params map
			String alias = ArgTools.getString(getArgs(), "alias", ""); //$NON-NLS-1$ //$NON-NLS-2$
			// With no alias in the args, the certificate's subject label is used; failing both, an
			// empty string keeps setText away from null and leads update to report the alias
			// error.
			if (StringTools.isEmpty(alias)) {
				IX509Certificate certificate = (IX509Certificate) getArgs()
						.get("certificate"); //$NON-NLS-1$
				if (certificate != null) {
					alias = CertificateTools.getSubjectLabel(certificate);
				}
				if (alias == null) {
					alias = ""; //$NON-NLS-1$
				}
			}
			aliasText.setText(alias);
			aliasText.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					update();
				}
			});
		}

		// With neither password in play, both checkboxes stay null and getSelection reads them as
		// unchecked.
		if (requiresPassword || supportsStorePassword) {
			generatePasswordCheck = new Button(composite, SWT.CHECK);
			{
				GridData gridData = new GridData(SWT.FILL, SWT.NONE, true,
						false);
				// Spanning both columns gives the checkbox a row of its own, so the label/text
				// pairs below stay aligned.
				gridData.horizontalSpan = 2;
				generatePasswordCheck.setLayoutData(gridData);
				generatePasswordCheck.setText(Msg
						.getString("PasswordPage.LabelGeneratePassword")); //$NON-NLS-1$
				generatePasswordCheck
						.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								update();
							}
						});
			}
			writePasswordFileCheck = new Button(composite, SWT.CHECK);
			{
				GridData gridData = new GridData(SWT.FILL, SWT.NONE, true,
						false);
				gridData.horizontalSpan = 2;
				writePasswordFileCheck.setLayoutData(gridData);
				writePasswordFileCheck.setText(Msg
						.getString("PasswordPage.LabelWritePasswordFile")); //$NON-NLS-1$
				writePasswordFileCheck
						.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								update();
							}
						});
			}
		}
		if (requiresPassword) {
			idPasswordLabel = new Label(composite, SWT.NONE);
			idPasswordLabel.setText(Msg.getString("PasswordPage.LabelIdPassword")); //$NON-NLS-1$
			idPasswordText = new Text(composite, SWT.BORDER | SWT.PASSWORD);
			idPasswordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Restoring the committed value from the args keeps the user's entry when pageVisible
			// rebuilds the controls.
			idPasswordText.setText(ArgTools.getString(getArgs(), "idPassword", //$NON-NLS-1$
					"")); //$NON-NLS-1$
			idPasswordText.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					update();
				}
			});
		}

		if (createSame) {
			storePasswordSameCheck = new Button(composite, SWT.CHECK);
			GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
			gridData.horizontalSpan = 2;
			storePasswordSameCheck.setLayoutData(gridData);
			storePasswordSameCheck.setText(Msg
					.getString("PasswordPage.LabelStorePasswordSame")); //$NON-NLS-1$
			storePasswordSameCheck.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					update();
				}
			});
			// Checked by default, so the store password field starts disabled and pageCommit
			// copies the key password.
			storePasswordSameCheck.setSelection(true);
		}
		if (supportsStorePassword) {
			storePasswordLabel = new Label(composite, SWT.NONE);
			storePasswordLabel.setText(Msg
					.getString("PasswordPage.LabelStorePassword")); //$NON-NLS-1$
			storePasswordText = new Text(composite, SWT.BORDER | SWT.PASSWORD);
			storePasswordText.setLayoutData(new GridData(
					GridData.FILL_HORIZONTAL));
			storePasswordText.setText(ArgTools.getString(getArgs(),
					"storePassword", //$NON-NLS-1$
					"")); //$NON-NLS-1$
			storePasswordText.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					update();
				}
			});
		}

		// Sets the initial enabled states and error message before the page is shown.
		update();
		return composite;
	}

	/**
	 * The outer composite stays the page control for the page's whole life; the content is its
	 * child so pageVisible can dispose and rebuild it without calling setControl again.
	 */
	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		setControl(composite);

		contentControl = createContentControl(composite);
		contentControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	/**
	 * A new facade is created from the args' locator on every call, so each query reflects the
	 * args as they are at that moment.
	 */
	protected KeyStoreFacade getFacade() {
		return KeyStoreFacade.create(StreamCertificateExporter.getLocator(getArgs()));
	}

	protected boolean getSelection(Button button) {
		if (button == null) {
			return false;
		}
		return button.getSelection();
	}

	protected String getText(Text text) {
		if (text == null) {
			return ""; //$NON-NLS-1$
		}
		return text.getText();
	}

	protected boolean isKeyPasswordNeeded() {
		return getFacade().needsKeyPassword();
	}

	@Override
	public boolean isPageComplete() {
		// block page transition until the page controls have been created, i.e.
		// the user has seen them
		if (!isControlCreated()) {
			return false;
		}
		// aliasText is used without a null check because the alias row is always built once
		// controls exist.
		if (aliasText.getText().length() == 0) {
			return false;
		}
		// A checked generate box skips every password check.
		if (!getSelection(generatePasswordCheck)) {
			// no generated password
			String idPassword = getText(idPasswordText);
			if (isKeyPasswordNeeded() && idPassword.length() == 0) {
				return false;
			}
			// The store password is demanded only when the facade needs it, not merely supports
			// it. Example: key password not needed, store password needed and supported gives no
			// same checkbox, so getSelection returns false and the store password text must be
			// non-empty.
			if (isStorePasswordNeeded()) {
				if (!getSelection(storePasswordSameCheck)) {
					// check storePassword
					String storePassword = getText(storePasswordText);
					if (storePassword.length() == 0) {
						return false;
					}
				}
			}
		}
		return true;
	}

	protected boolean isStorePasswordNeeded() {
		return getFacade().needsKeyStorePassword();
	}

	protected boolean isStorePasswordSupported() {
		return getFacade().supportsKeyStorePassword();
	}

	@Override
	protected boolean pageCommit() {
		getArgs().put("alias", getText(aliasText)); //$NON-NLS-1$
		getArgs().put("writePasswordFile", getSelection(writePasswordFileCheck)); //$NON-NLS-1$
		getArgs().put("generatePassword", getSelection(generatePasswordCheck)); //$NON-NLS-1$
		// When no key password is needed, any earlier idPassword in the args is left as it was.
		if (isKeyPasswordNeeded()) {
			getArgs().put("idPassword", getText(idPasswordText)); //$NON-NLS-1$
		}
		if (isStorePasswordSupported()) {
			// This copies the idPassword just written above, so the two puts must stay in this
			// order.
			if (getSelection(storePasswordSameCheck)) {
				getArgs().put("storePassword", getArgs().get("idPassword")); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				getArgs().put("storePassword", getText(storePasswordText)); //$NON-NLS-1$
			}
		}
		// The superclass commit runs only after all values are in the args.
		return super.pageCommit();
	}

	@Override
	protected void pageVisible() {
		super.pageVisible();
		// rebuild the content controls
		contentControl.dispose();
		aliasLabel = null;
		aliasText = null;
		generatePasswordCheck = null;
		idPasswordLabel = null;
		idPasswordText = null;
		storePasswordLabel = null;
		storePasswordSameCheck = null;
		storePasswordText = null;
		writePasswordFileCheck = null;
		Composite composite = (Composite) getControl();
		contentControl = createContentControl(composite);
		contentControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Lays out the new child so it gets sized and placed inside the existing control.
		composite.layout();
		update();
	}

	@Override
	protected void update() {
		// These flags must match the ones used when the widgets were built, since the widgets they
		// select are used below without null checks.
		boolean requiresPassword = isKeyPasswordNeeded();
		boolean supportsStorePassword = isStorePasswordSupported();
		boolean createSame = requiresPassword && supportsStorePassword;

		boolean generateKeyPassword = getSelection(generatePasswordCheck);
		if (requiresPassword) {
			idPasswordLabel.setEnabled(!generateKeyPassword);
			idPasswordText.setEnabled(!generateKeyPassword);
		}
		if (supportsStorePassword) {
			boolean enabled = !generateKeyPassword
					&& !(createSame && storePasswordSameCheck.getSelection());
			storePasswordLabel.setEnabled(enabled);
			storePasswordText.setEnabled(enabled);
		}
		if (createSame) {
			storePasswordSameCheck.setEnabled(!generateKeyPassword);
		}
		// Generating forces the password file on and greys its checkbox, and also forces the same
		// checkbox on, so on leaving generate mode the store password field stays disabled until
		// the user unchecks it.
		if (generateKeyPassword) {
			writePasswordFileCheck.setEnabled(false);
			writePasswordFileCheck.setSelection(true);
			if (createSame) {
				storePasswordSameCheck.setSelection(true);
			}
		} else if (writePasswordFileCheck != null) {
			writePasswordFileCheck.setEnabled(true);
		}

		// Checks run in the order alias, key password, store password and only the first failure
		// is shown; with none, the message is cleared.
		boolean error = false;
		if (StringTools.isEmpty(getText(aliasText))) {
			setErrorMessage(Msg.getString("PasswordPage.ErrorAliasEmpty")); //$NON-NLS-1$
			error = true;
		}
		if (!error && requiresPassword
				&& !generateKeyPassword
				&& StringTools.isEmpty(getText(idPasswordText))) {
			setErrorMessage(Msg.getString("PasswordPage.ErrorIDPasswordEmpty")); //$NON-NLS-1$
			error = true;
		}
		if (!error && supportsStorePassword
				&& isStorePasswordNeeded()
				&& !getSelection(storePasswordSameCheck)
				&& !generateKeyPassword
				&& StringTools.isEmpty(getText(storePasswordText))) {
			setErrorMessage(Msg
					.getString("PasswordPage.ErrorStorePasswordEmpty")); //$NON-NLS-1$
			error = true;
		}
		if (!error) {
			setErrorMessage(null);
		}
		// Refreshing the buttons makes the container ask isPageComplete again.
		getWizard().getContainer().updateButtons();
	}
}
