/*
 * Lets the user choose between direct, system and proxy connection types and edit an HTTP proxy
 * host and port, using ProxyEnvironment as the preferences support. The constructor reads the
 * saved type id, and createControl builds three radio buttons and the proxy fields. Each selected
 * radio passes its EnumConnectionType to setSelectedConnectionType, which enables the proxy fields
 * only for the proxy type. pageCommit writes type, host and port back before delegating to the
 * superclass.
 */
package com.rentatix.claptz.tools.net.swt;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.proxyenvironment.EnumConnectionType;
import de.obvara.tools.proxyenvironment.ProxyEnvironment;
import de.obvara.tools.swt.IntegerVerifyListener;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ConnectionPreferencePage extends CommonPreferencesPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	protected Text httpProxyHostText;

	protected Text httpProxyPortText;

	private Label labelNA;

	protected Composite proxyComposite;

	/**
	 * The current choice: it decides which radio starts selected and whether the proxy fields are
	 * enabled, and its id is saved on commit.
	 */
	private EnumConnectionType selectedConnectionType;

	public ConnectionPreferencePage() {
		super(Msg.getString("ConnectionPreferencePage.Title")); //$NON-NLS-1$
		// With no saved id the metadata default type is used; otherwise the type is looked up by
		// the saved id.
		String connectionTypeId = getPreferences().get("connectionType"); //$NON-NLS-1$
		if (connectionTypeId == null) {
			selectedConnectionType = (EnumConnectionType) EnumConnectionType.META
					.getDefault();
		} else {
			selectedConnectionType = (EnumConnectionType) EnumConnectionType.META
					.getItem(connectionTypeId);
		}
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		setControl(composite);
		initializeDialogUnits(composite);
		GridLayout layout = new GridLayout();
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);
		Button button = new Button(composite, SWT.RADIO);
		// Each radio carries its EnumConnectionType under the key connectionType, which
		// TypeSelectionListener reads back when the radio is selected.
		button.setData("connectionType", EnumConnectionType.DIRECT); //$NON-NLS-1$
		button.setSelection(selectedConnectionType.isDirect());
		button.setText(Msg.getString("ConnectionPreferencePage.LabelDirect")); //$NON-NLS-1$
		button.addSelectionListener(new TypeSelectionListener());
		button = new Button(composite, SWT.RADIO);
		button.setData("connectionType", EnumConnectionType.SYSTEM); //$NON-NLS-1$
		button.setSelection(selectedConnectionType.isSystem());
		button.setText(Msg.getString("ConnectionPreferencePage.LabelSystem")); //$NON-NLS-1$
		button.addSelectionListener(new TypeSelectionListener());
		button = new Button(composite, SWT.RADIO);
		button.setSelection(selectedConnectionType.isProxy());
		button.setData("connectionType", EnumConnectionType.PROXY); //$NON-NLS-1$
		button.setText(Msg.getString("ConnectionPreferencePage.LabelProxy")); //$NON-NLS-1$
		button.addSelectionListener(new TypeSelectionListener());
		proxyComposite = new Composite(composite, SWT.NULL);
		// Four columns place host label, host field, port label and port field in a single row.
		GridLayout glProxyComposite = new GridLayout(4, false);
		SWTTools.configureLayout(glProxyComposite, false);
		proxyComposite.setLayout(glProxyComposite);
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		// Indents the proxy fields by 21 dialog units under the radios; the conversion relies on
		// initializeDialogUnits having run on the composite above.
		gd.horizontalIndent = convertHorizontalDLUsToPixels(21);
		proxyComposite.setLayoutData(gd);
		// httpProxy
		Label label = new Label(proxyComposite, SWT.NONE);
		label.setText(Msg.getString("ConnectionPreferencePage.LabelHttpProxyHost")); //$NON-NLS-1$
		httpProxyHostText = new Text(proxyComposite, SWT.BORDER);
		httpProxyHostText.setLayoutData(new GridData(SWT.FILL, SWT.NONE,
				true, false));
		httpProxyHostText.setText(getPreferences().get("httpProxyHost", "")); //$NON-NLS-1$ //$NON-NLS-2$
		label = new Label(proxyComposite, SWT.NONE);
		label.setText(Msg.getString("ConnectionPreferencePage.LabelPort")); //$NON-NLS-1$
		httpProxyPortText = new Text(proxyComposite, SWT.BORDER);
		httpProxyPortText.addVerifyListener(new IntegerVerifyListener());
		// The five-digit placeholder only serves to measure a width wide enough for any port up to
		// 65535; the saved port, or an empty string, then replaces it.
		httpProxyPortText.setText("00000"); //$NON-NLS-1$
		Point size = httpProxyPortText.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		httpProxyPortText.setLayoutData(new GridData(size.x, SWT.DEFAULT));
		httpProxyPortText.setText(getPreferences().get("httpProxyPort", "")); //$NON-NLS-1$ //$NON-NLS-2$
		// Must run after both text fields exist, since initEnablement enables or disables them.
		initEnablement();
	}

	@Override
	protected IPreferencesSupport getPreferencesSupport() {
		return ProxyEnvironment.get();
	}

	protected void initEnablement() {
		boolean enabled = selectedConnectionType.isProxy();
		proxyComposite.setEnabled(enabled);
		httpProxyHostText.setEnabled(enabled);
		httpProxyPortText.setEnabled(enabled);
	}

	/**
	 * On a commit of the page we collect the values and add them to the
	 * preferences object.
	 * 
	 */
	@Override
	protected boolean pageCommit() {
		// The port is stored as raw text, so an empty field saves an empty string.
		getPreferences().put("connectionType", selectedConnectionType.getId()); //$NON-NLS-1$
		getPreferences().put("httpProxyHost", httpProxyHostText.getText()); //$NON-NLS-1$
		getPreferences().put("httpProxyPort", httpProxyPortText.getText()); //$NON-NLS-1$
		return super.pageCommit();
	}

	/**
	 * Needs createControl to have run first, since initEnablement uses the composite and text
	 * fields created there.
	 */
	public void setSelectedConnectionType(EnumConnectionType selectedConnectionType) {
		this.selectedConnectionType = selectedConnectionType;
		initEnablement();
	}

	protected class TypeSelectionListener extends SelectionAdapter {
		@Override
		public void widgetSelected(SelectionEvent e) {
			super.widgetSelected(e);
			Button button = (Button) e.widget;
			// SWT also sends a selection event to the radio that loses its selection; skipping
			// that event keeps only the newly chosen type.
			if (!button.getSelection()) {
				return;
			}
			setSelectedConnectionType((EnumConnectionType) e.widget
					.getData("connectionType")); //$NON-NLS-1$
		}
	}
}
