/*
 * A dialog that edits one HTTPTimestampService. It has a name field, a URL field, an
 * authentication-method combo and a panel that is swapped for the chosen method. Picking a method
 * disposes the old panel, and createAuthControl builds a new AuthControl. That control reuses the
 * service's connector when its type matches the method and creates a fresh connector otherwise.
 * Edits to the name and URL fields call updateButtons, which enables OK only while validate
 * passes. commitValues writes the name, the URL and the current panel's connector back into the
 * service, and it relies on a panel having been built by a method selection first.
 */
package com.rentatix.security.app.timestamp.http;

import com.rentatix.claptz.tools.ui.swt.ResetDialog;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class HTTPTimestampServiceDialog extends ResetDialog {
	/**
	 * Base panel for one authentication method. It holds the connector being edited. The
	 * constructor calls init, so init runs before the subclass's field initializers. Any field a
	 * subclass assigns in init must therefore have no initializer, or the assignment is
	 * overwritten.
	 */
	private abstract static class AuthControl extends Composite {
		private IHTTPConnector connector;

		public AuthControl(Composite parent, int style, IHTTPConnector connector) {
			super(parent, style);
			this.connector = connector;
			init();
		}

		/**
		 * Does nothing by default, so a method with no widgets has nothing to write back.
		 */
		public void commitValues() {
		}

		public IHTTPConnector getConnector() {
			return connector;
		}

		protected void init() {

		}

		public void initializeValues() {
		}

	}

	/**
	 * Panel for the "default" method: it adds no widgets and keeps the base no-op commit and
	 * initialize.
	 */
	private static class DefaultAuthControl extends AuthControl {
		public DefaultAuthControl(Composite parent, int style,
				IHTTPConnector connector) {
			super(parent, style, connector);
		}

	}

	/**
	 * Panel with user and password fields that edits an HTTPAuthHTTPConnector.
	 */
	private static class HTTPAuthControl extends AuthControl {
		private Text userText;
		private Text passwordText;

		public HTTPAuthControl(Composite parent, int style,
				IHTTPConnector connector) {
			super(parent, style, connector);
		}

		@Override
		public void commitValues() {
			String user = userText.getText();
			String password = passwordText.getText();
			// Blank or whitespace-only input is skipped. Emptying a field therefore keeps the
			// connector's previous value instead of clearing it.
			if (user.trim().length() > 0) {
				myConnector().setUser(user);
			}
			if (password.trim().length() > 0) {
				myConnector().setPassword(password);
			}
		}

		@Override
		protected void init() {
			GridLayout layout = new GridLayout(2, false);
			SWTTools.configureLayout(layout, false);
			setLayout(layout);
			new Label(this, SWT.NONE).setText(Msg
					.getString("HTTPTimestampServiceDialog.labelUser")); //$NON-NLS-1$
			userText = new Text(this, SWT.BORDER);
			userText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
			new Label(this, SWT.NONE).setText(Msg
					.getString("HTTPTimestampServiceDialog.labelPassword")); //$NON-NLS-1$
			passwordText = new Text(this, SWT.BORDER | SWT.PASSWORD);
			passwordText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		}

		@Override
		public void initializeValues() {
			// A null user or password is shown as an empty field, so the Text never receives null.
			if (myConnector().getUser() == null) {
				userText.setText(""); //$NON-NLS-1$
			} else {
				userText.setText(myConnector().getUser());
			}
			if (myConnector().getPassword() == null) {
				passwordText.setText(""); //$NON-NLS-1$
			} else {
				passwordText.setText(myConnector().getPassword());
			}
		}

		/**
		 * The cast holds only while every connector of type "httpAuth" is an
		 * HTTPAuthHTTPConnector, since createAuthControl picks this panel by type string alone.
		 */
		protected HTTPAuthHTTPConnector myConnector() {
			return (HTTPAuthHTTPConnector) getConnector();
		}

	}

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Combo entries. The same strings are compared with IHTTPConnector.getType() in
	 * createAuthControl, and each is appended to a message key to form its display label.
	 */
	private static final String[] AUTH_METHODS = new String[] { "default", //$NON-NLS-1$
			"httpAuth" }; //$NON-NLS-1$

	private String title;
	private HTTPTimestampService service;

	private ComboViewer authCombo;

	private Text idText;
	private Text urlText;

	private Composite clientComposite;

	private AuthControl currentControl;

	public HTTPTimestampServiceDialog(Shell parentShell,
			HTTPTimestampService service) {
		this(parentShell, Msg
				.getString("HTTPTimestampServiceDialog.title"), service); //$NON-NLS-1$
	}

	public HTTPTimestampServiceDialog(Shell parentShell, String title,
			HTTPTimestampService service) {
		super(parentShell);
		// Adds SWT.RESIZE to the inherited shell style so the dialog can be resized.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.title = title;
		this.service = service;
	}

	/**
	 * Lays out the name row above a group that holds the URL and authentication editor. The tab
	 * order is name field first, then the editor.
	 */
	protected Control basicCreateDialogArea(Composite parent) {
		Composite parentComposite = new Composite(parent, SWT.NONE);
		parent.setLayout(new GridLayout(1, false));
		parentComposite.setLayout(new GridLayout(2, false));
		parentComposite
				.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		new Label(parentComposite, SWT.NONE).setText(Msg
				.getString("HTTPTimestampServiceDialog.labelName")); //$NON-NLS-1$
		idText = new Text(parentComposite, SWT.BORDER);
		idText.setTabs(0);
		SWTTools.setText(idText, service.getId());
		idText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		idText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateButtons();
			}
		});
		// The group spans both grid columns and takes all spare space, so the swapped-in auth
		// panel can grow with the dialog.
		Composite editor = new Group(parentComposite, SWT.NONE);
		editor.setLayout(new FormLayout());
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.horizontalSpan = 2;
		editor.setLayoutData(data);
		createEditor(editor);
		parentComposite.setTabList(new Control[] { idText, editor });
		return parentComposite;
	}

	/**
	 * Returns false and leaves the service untouched when validation fails.
	 */
	protected boolean commitValues() {
		if (validate()) {
			getService().setId(idText.getText());
			getService().setUrl(urlText.getText());
			// The panel commits before setConnector runs, so the connector handed to the service
			// already carries the credentials typed into the panel.
			currentControl.commitValues();
			getService().setConnector(currentControl.getConnector());
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
	}

	/**
	 * Reads the method from the combo and compares it with the service's stored connector.
	 * Example: the service holds a "default" connector and the user picks "httpAuth". The types
	 * differ, so a new HTTPAuthHTTPConnector and an HTTPAuthControl are created. Picking "default"
	 * again builds another new DefaultHTTPConnector, while picking the stored connector's own type
	 * reuses it. Values typed into a discarded panel are lost, because a new panel reads only from
	 * its connector.
	 */
	protected AuthControl createAuthControl(Composite parent) {
		String authMethod = (String) ((IStructuredSelection) authCombo
				.getSelection()).getFirstElement();
		IHTTPConnector connector = getService().getConnector();
		if (!connector.getType().equals(authMethod)) {
			if ("default".equals(authMethod)) {
				connector = new DefaultHTTPConnector();
			} else if ("httpAuth".equals(authMethod)) {
				connector = new HTTPAuthHTTPConnector();
			}
		}
		AuthControl result = null;
		if ("default".equals(connector.getType())) {
			result = new DefaultAuthControl(parent, SWT.NONE, connector);
		} else if ("httpAuth".equals(connector.getType())) {
			result = new HTTPAuthControl(parent, SWT.NONE, connector);
		}
		result.initializeValues();
		return result;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// The OK button exists only from this point, so this call sets its first enabled state.
		// Earlier calls from the modify listeners return early.
		updateButtons();
		idText.setFocus();
	}

	/**
	 * Builds the URL row, the read-only method combo and an empty clientComposite with a
	 * FormLayout. onAuthMethodChanged later places the active auth panel into that composite.
	 */
	protected Control createEditor(Composite parent) {
		parent.setLayout(new FillLayout());
		Composite editor = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, true);
		editor.setLayout(layout);
		// url
		new Label(editor, SWT.NONE).setText(Msg
				.getString("HTTPTimestampServiceDialog.labelURL")); //$NON-NLS-1$
		urlText = new Text(editor, SWT.BORDER);
		urlText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		urlText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateButtons();
			}
		});
		// auth method
		new Label(editor, SWT.NONE).setText(Msg
				.getString("HTTPTimestampServiceDialog.labelAuthMethod")); //$NON-NLS-1$
		Combo combo = new Combo(editor, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		authCombo = new ComboViewer(combo);
		authCombo.setContentProvider(new ArrayContentProvider());
		authCombo.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				String method = (String) element;
				return Msg
						.getString("HTTPTimestampServiceDialog.labelAuthMethod." + method); //$NON-NLS-1$
			}
		});
		authCombo.setInput(AUTH_METHODS);
		authCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				onAuthMethodChanged();
			}
		});
		clientComposite = new Composite(editor, SWT.NONE);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.horizontalSpan = 2;
		clientComposite.setLayoutData(data);
		clientComposite.setLayout(new FormLayout());
		return editor;
	}

	public HTTPTimestampService getService() {
		return service;
	}

	protected String getTitle() {
		return title;
	}

	/**
	 * StructuredViewer.setSelection notifies selection listeners. Selecting the connector's type
	 * here therefore runs onAuthMethodChanged and builds the matching panel.
	 */
	protected void initializeValues() {
		SWTTools.setText(idText, getService().getId());
		SWTTools.setText(urlText, getService().getUrl());
		IHTTPConnector connector = getService().getConnector();
		authCombo.setSelection(new StructuredSelection(connector.getType()));
	}

	/**
	 * Disposes the previous panel first so clientComposite holds one panel at a time. The new
	 * panel is attached to all four edges so it fills the area. The explicit layout() is needed
	 * because the child was added after the last layout pass.
	 */
	protected void onAuthMethodChanged() {
		if (currentControl != null) {
			currentControl.dispose();
		}
		currentControl = createAuthControl(clientComposite);
		currentControl.initializeValues();

		FormData data = new FormData();
		data.top = new FormAttachment(0);
		data.bottom = new FormAttachment(100);
		data.left = new FormAttachment(0);
		data.right = new FormAttachment(100);
		currentControl.setLayoutData(data);
		currentControl.setVisible(true);
		clientComposite.layout();
	}

	protected void updateButtons() {
		// getButton returns null until the button bar has been created.
		Button okButton = getButton(Dialog.OK);
		if (okButton == null) {
			return;
		}
		okButton.setEnabled(validate());
	}

	protected boolean validate() {
		// check id
		if (idText.getText().trim().length() == 0) {
			return false;
		}
		if (urlText.getText().trim().length() == 0) {
			return false;
		}
		try {
			new URL(urlText.getText());
		} catch (MalformedURLException e) {
			return false;
		}
		return true;
	}
}
