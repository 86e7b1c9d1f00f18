/*
 * Resettable SWT dialog for editing a named LDAP server address: name, host, port and base DN. The
 * name comes in and goes out through a one-element array, and the LDAPAddress passed in is changed
 * in place. Every edit calls updateButtons, which enables OK only while validate passes.
 * commitValues validates again before copying the text fields back into the array and the address.
 */
package com.rentatix.security.x509download;

import com.rentatix.claptz.tools.ui.swt.ResetDialog;

import de.obvara.security.ldap.LDAPAddress;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LDAPAddressDialog extends ResetDialog {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private String title;

	private LDAPAddress address;

	private Text nameText;

	private Text hostText;

	private Text portText;

	private Text baseDnText;

	/**
	 * One-element array used as an in-out parameter: element 0 supplies the initial name and
	 * receives the edited one.
	 */
	private String[] name;

	public LDAPAddressDialog(Shell parentShell, String[] name, LDAPAddress address) {
		this(parentShell, Msg.getString("LDAPAddressDialog.title"), name, address); //$NON-NLS-1$
	}

	public LDAPAddressDialog(Shell parentShell, String title, String[] name,
			LDAPAddress address) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.title = title;
		this.address = address;
		this.name = name;
	}

	protected String getTitle() {
		return title;
	}

	public LDAPAddress getAddress() {
		return address;
	}

	/**
	 * Builds a two-column grid with the name row on top and a group spanning both columns that
	 * holds the host, port and base DN editor.
	 */
	protected Control basicCreateDialogArea(Composite parent) {
		Composite group = new Composite(parent, SWT.NULL);
		parent.setLayout(new GridLayout(1, false));
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		// name
		Label nameLab = new Label(group, SWT.NULL);
		nameLab.setText(Msg.getString("LDAPAddressDialog.labelName")); //$NON-NLS-1$
		nameText = new Text(group, SWT.BORDER);
		nameText.setTabs(0);
		// The text is set before the modify listener is added, so filling in the name does not
		// call updateButtons.
		nameText.setText(name[0]);
		nameText.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false));
		nameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateButtons();
			}
		});

		Composite editor = new Group(group, SWT.NULL);
		{
			editor.setLayout(new FormLayout());
			GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
			gridData.horizontalSpan = 2;
			editor.setLayoutData(gridData);
			createEditor(editor);
		}
		// Tab order runs from the name field into the editor group.
		group.setTabList(new Control[] {
				nameText,
				editor });
		return group;
	}

	/**
	 * Create the editor for host, port and base DN of the address.
	 */
	protected Control createEditor(Composite parent) {
		// Replaces the parent's layout with a FillLayout so the single inner composite fills the
		// group.
		parent.setLayout(new FillLayout());
		Composite composite = new Composite(parent, SWT.NULL);
		{
			GridLayout layout = new GridLayout(2, false);
			SWTTools.configureLayout(layout, true);
			composite.setLayout(layout);
		}

		Label l = new Label(composite, SWT.NONE);
		l.setText(Msg.getString("LDAPAddressDialog.labelHost")); //$NON-NLS-1$
		hostText = new Text(composite, SWT.BORDER);
		hostText.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false));
		hostText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateButtons();
			}
		});

		l = new Label(composite, SWT.NONE);
		l.setText(Msg.getString("LDAPAddressDialog.labelPort")); //$NON-NLS-1$
		portText = new Text(composite, SWT.BORDER);
		GridData griddata = new GridData();
		// The port field gets a fixed width hint of 40 and does not stretch like the other fields.
		griddata.widthHint = 40;
		portText.setLayoutData(griddata);
		portText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateButtons();
			}
		});

		l = new Label(composite, SWT.NONE);
		l.setText(Msg.getString("LDAPAddressDialog.labelBaseDn")); //$NON-NLS-1$
		baseDnText = new Text(composite, SWT.BORDER);
		baseDnText.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false));
		baseDnText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateButtons();
			}
		});

		return composite;
	}

	@Override
	protected void initializeValues() {
		nameText.setText(name[0]);
		// A null host or base DN is shown as an empty field; the port is always shown as a number.
		if (getAddress().getHost() == null) {
			hostText.setText(""); //$NON-NLS-1$
		} else {
			hostText.setText(getAddress().getHost());
		}
		portText.setText(String.valueOf(getAddress().getPort()));
		if (getAddress().getBaseDN() == null) {
			baseDnText.setText(""); //$NON-NLS-1$
		} else {
			baseDnText.setText(getAddress().getBaseDN());
		}
	}

	/**
	 * Copy the values from the UI into the internal fields. Having returned
	 * false, the dialog will not be closed.
	 */
	protected boolean commitValues() {
		if (!validate()) {
			return false;
		}
		// Written only after validation passes, so a rejected dialog leaves the caller's name and
		// address unchanged.
		name[0] = nameText.getText();
		String host = hostText.getText();
		String portStr = portText.getText();
		String baseDn = baseDnText.getText();

		getAddress().setHost(host);
		// An empty or blank port falls back to LDAPAddress.DEFAULT_PORT; otherwise the text is
		// parsed, which validate has already checked.
		if (portStr.trim().length() == 0) {
			getAddress().setPort(LDAPAddress.DEFAULT_PORT);
		} else {
			getAddress().setPort(Integer.parseInt(portStr));
		}

		if (baseDn.trim().length() == 0) {
			// A blank base DN is stored as null, the same value initializeValues shows as an empty
			// field.
			baseDn = null;
		}
		getAddress().setBaseDN(baseDn);
		return true;
	}

	protected void updateButtons() {
		// The OK button does not exist until the button bar is created, so earlier calls do
		// nothing.
		Button okButton = getButton(OK);
		if (okButton == null) {
			return;
		}
		okButton.setEnabled(validate());
	}

	/**
	 * Check if the user provided some correct values.
	 */
	protected boolean validate() {
		// Host and name must not be blank, while the port may be empty; a non-empty port must
		// parse as an int without trimming, so "389" passes but "abc" and " 389" fail.
		if (hostText.getText().trim().length() == 0) {
			return false;
		}
		if (nameText.getText().trim().length() == 0) {
			return false;
		}
		if (portText.getText().trim().length() > 0) {
			try {
				Integer.parseInt(portText.getText());
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// Run once the OK button exists, so its initial state matches the prefilled values; focus
		// then goes to the name field.
		updateButtons();
		nameText.setFocus();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
	}
}
