/*
 * Edits the connection settings of an HTTP timestamp device: its URL, its authentication method
 * and its hostname verifier. createControl lays out the fields, stacks one control per auth method
 * and then calls updateView. updateView fills the widgets from the device and selects the combo
 * entry matching its auth type, which fires onAuthMethodChanged to bring that method's control to
 * the top and record it as current. On commit the URL is checked first. Only if it is valid are
 * the URL, the current auth control's data and the verifier written back to the device.
 */
package com.rentatix.security.app.timestamp.ui;

import com.rentatix.claptz.common.properties.swt.CommonPropertiesPage;
import com.rentatix.claptz.common.properties.PropertiesContext;

import de.obvara.security.device.httptimestamp.device.HttpTimestampDevice;
import de.obvara.swt.control.UserPasswordControl;
import de.obvara.swt.viewer.net.HostnameVerifierViewer;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.swt.SWTTools;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class HTTPTimestampDeviceConnectionPropertiesPage extends
		CommonPropertiesPage<HttpTimestampDevice> {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * The combo shows the AuthControl instances themselves, each labelled through a message key
	 * built from its auth type.
	 */
	private ComboViewer authCombo;

	/**
	 * The auth control currently selected in the combo. It stays null until a selection is made,
	 * and while null, commit leaves user and password alone.
	 */
	private AuthControl authControl;

	/**
	 * The several auth methods
	 */
	private final List<AuthControl> authControls = new ArrayList<AuthControl>();

	/**
	 * The composite for the auth method control
	 */
	private Composite cAuth;

	private Text urlText;

	/**
	 * Viewer for the HostnameVerifier
	 */
	private HostnameVerifierViewer vHostname;

	public HTTPTimestampDeviceConnectionPropertiesPage() {
		super(Msg.getString(
				"HTTPTimestampDeviceConnectionPropertiesPage.title",
				new Object[0]));
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		setControl(composite);
		GridLayout gridLayout = new GridLayout(2, false);
		SWTTools.configureLayout(gridLayout, false);
		composite.setLayout(gridLayout);

		new Label(composite, SWT.NONE)
				.setText(Msg
						.getString(
								"HTTPTimestampDeviceConnectionPropertiesPage.labelURL",
								new Object[0]));
		urlText = new Text(composite, SWT.BORDER);
		urlText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		new Label(composite, SWT.NONE)
				.setText(Msg
						.getString(
								"HTTPTimestampDeviceConnectionPropertiesPage.labelAuthMethod",
								new Object[0]));
		Combo combo = new Combo(composite, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		authCombo = new ComboViewer(combo);
		authCombo.setContentProvider(new ArrayContentProvider());
		authCombo.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				AuthControl authControl = (AuthControl) element;
				// The key is the base key plus "." and the type, e.g.
				// "HTTPTimestampDeviceConnectionPropertiesPage.labelAuthMethod.basic" for the
				// basic control.
				return Msg
						.getString(
								"HTTPTimestampDeviceConnectionPropertiesPage.labelAuthMethod."
										+ authControl.getAuthType(),
								new Object[0]);
			}
		});
		authCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				onAuthMethodChanged();
			}
		});
		cAuth = new Composite(composite, SWT.NONE);
		// The auth area spans both grid columns so the stacked controls get the full width.
		cAuth.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2,
				1));
		StackLayout stackLayout = new StackLayout();
		cAuth.setLayout(stackLayout);
		// The order of adding sets the order of the combo entries. Both controls are children of
		// cAuth so the stack layout can switch between them.
		authControls.add(new DefaultAuthControl(cAuth));
		authControls.add(new BasicAuthControl(cAuth));
		authCombo.setInput(authControls);
		vHostname = new HostnameVerifierViewer(composite, SWT.NONE);
		vHostname.getControl().setLayoutData(
				new GridData(GridData.FILL, SWT.NONE, true, false, 2,
						1));

		// Must run after all widgets and auth controls exist, since it fills them and triggers the
		// auth selection.
		updateView();
	}

	/**
	 * Show the control of the selected auth method
	 */
	protected void onAuthMethodChanged() {
		IStructuredSelection selection = (IStructuredSelection) authCombo
				.getSelection();
		authControl = (AuthControl) selection.getFirstElement();
		StackLayout stackLayout = (StackLayout) cAuth.getLayout();
		// Setting topControl alone does not change what is shown; the layout call on cAuth makes
		// the stack display the new control, after it has been refreshed from the device.
		stackLayout.topControl = authControl;
		authControl.updateView();
		cAuth.layout();
	}

	@Override
	protected boolean pageCommit() {
		// Validation runs before any setter, so an invalid URL leaves the device unchanged and the
		// page reports failure.
		if (!validate()) {
			return false;
		}
		getObject().setUrl(urlText.getText());
		// With no method selected, the device's user and password are not touched.
		if (authControl != null) {
			authControl.updateModel();
		}
		getObject().setHostnameVerifier((HostnameVerifier) vHostname.getValue());
		return true;
	}

	@Override
	public boolean supports(PropertiesContext context) {
		if (!super.supports(context)) {
			return false;
		}
		return (context.getObject() instanceof HttpTimestampDevice);
	}

	protected void updateView() {
		SWTTools.setText(urlText, getObject().getUrl());
		String authType = getObject().getAuthType();
		for (AuthControl authControl : authControls) {
			// If no control's type equals the device's auth type (a null type, for example),
			// nothing is selected and the current top control stays. A match fires the selection
			// listener, which switches the visible control.
			if (authControl.getAuthType().equals(authType)) {
				authCombo.setSelection(new StructuredSelection(authControl));
			}
		}
		vHostname.setValue(getObject().getHostnameVerifier());
	}

	/**
	 * @return true if the URL text is a valid URL
	 */
	protected boolean validate() {
		if (StringTools.isEmpty(urlText.getText())) {
			return false;
		}
		try {
			new URL(urlText.getText());
		} catch (MalformedURLException e) {
			return false;
		}
		return true;
	}

	/**
	 * The default method has no widgets of its own and clears user and password on the device when
	 * committed.
	 */
	private class DefaultAuthControl extends AuthControl {
		public DefaultAuthControl(Composite parent) {
			super(parent);
		}

		@Override
		public String getAuthType() {
			return "default";
		}

		@Override
		protected void updateModel() {
			super.updateModel();
			getObject().setUser(null);
			getObject().setPassword(null);
		}
	}

	/**
	 * Base of the stacked auth panels. Each subclass names its type, which is compared with the
	 * device's auth type, and may copy its data to the device in updateModel or from it in
	 * updateView. The base versions of both do nothing.
	 */
	private abstract class AuthControl extends Composite {

		public AuthControl(Composite parent) {
			super(parent, SWT.NONE);
		}

		public abstract String getAuthType();

		protected void updateModel() {
		}

		protected void updateView() {
		}
	}

	private class BasicAuthControl extends AuthControl {

		private UserPasswordControl userPasswordControl;

		/**
		 * @param parent
		 */
		public BasicAuthControl(Composite parent) {
			super(parent);
			init();
		}

		@Override
		public String getAuthType() {
			return "basic";
		}

		/**
		 * One group, titled with the same message as the basic combo entry, holds the user and
		 * password input.
		 */
		private void init() {
			GridLayout layout1 = new GridLayout();
			SWTTools.configureLayout(layout1, false);
			setLayout(layout1);

			Group group1 = new Group(this, SWT.NONE);
			GridLayout layout2 = new GridLayout();
			SWTTools.configureLayout(layout2, true);
			group1.setLayout(layout2);
			group1
					.setLayoutData(new GridData(GridData.FILL, SWT.NONE,
							true, false));
			group1.setText(Msg
					.getString(
							"HTTPTimestampDeviceConnectionPropertiesPage.labelAuthMethod.basic",
							new Object[0]));
			{
				userPasswordControl = new UserPasswordControl(group1, SWT.NONE);
				userPasswordControl.setLayoutData(new GridData(GridData.FILL,
						SWT.NONE, true, false));
			}
		}

		@Override
		protected void updateModel() {
			super.updateModel();
			// Both values are trimmed and only non-empty ones are written. A field left empty or
			// holding only spaces therefore keeps the value already stored on the device.
			String userName = userPasswordControl.getUserName().trim();
			String password = userPasswordControl.getPassword().trim();
			if (userName.length() > 0) {
				getObject().setUser(userName);
			}
			if (password.length() > 0) {
				getObject().setPassword(password);
			}
		}

		@Override
		protected void updateView() {
			super.updateView();
			// The fields are refilled from the device each time this control is brought to the
			// top.
			userPasswordControl.setUserName(getObject().getUser());
			userPasswordControl.setPassword(getObject().getPassword());
		}

	}

}
