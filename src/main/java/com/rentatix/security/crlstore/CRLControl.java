/*
 * Builds a tab folder that shows one CRL node. The constructor first resolves the node's X509 CRL.
 * On success it adds overview, detail and extension tabs, each filled by a control that reads the
 * resolved CRL. If resolving or building a tab throws, it adds an error tab with the exception's
 * message instead. Both paths end with a hook where subclasses add their own tabs.
 */
package com.rentatix.security.crlstore;

import com.rentatix.security.app.validation.details.common.CRLDetailsControl;
import com.rentatix.security.app.validation.details.common.ExtensionControl;

import de.obvara.security.crl.IX509CRL;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class CRLControl implements ICRLControl {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private CRLStoreDialog context;
	private IX509CRLNode crl;
	private IX509CRL crlImpl;

	private TabFolder folder;

	public CRLControl(Composite parent, IX509CRLNode crl,
			CRLStoreDialog context) {
		this.crl = crl;
		this.context = context;
		// The fields must be set before initialize runs, because initCRL reads the node through
		// getCrl.
		initialize(parent);
	}

	/**
	 * Subclass hook that runs after both the normal and the error tabs, so getCRLImpl may be null
	 * here.
	 */
	protected void createAdditionalTabs() {
	}

	/**
	 * Each tab gets its own composite with a grid layout, so the folder must exist before any tab
	 * is made.
	 */
	protected Composite createTabComposite(String tabLabel) {
		TabItem item = new TabItem(folder, SWT.NONE);
		item.setText(tabLabel);
		Composite tabComposite = new Composite(folder, SWT.NONE);
		item.setControl(tabComposite);
		GridLayout layout = new GridLayout();
		SWTTools.configureLayout(layout, true);
		tabComposite.setLayout(layout);
		return tabComposite;
	}

	protected void createTabDetail() {
		Composite tabComposite = createTabComposite(Msg.getString(
				"CRLControl.LabelTabDetails", new Object[0])); //$NON-NLS-1$
		CRLDetailsControl tabControl = new CRLDetailsControl(tabComposite,
				getCRLImpl());
		tabControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	protected void createTabError(Exception ex) {
		Composite tabComposite = createTabComposite(Msg.getString(
				"CRLControl.LabelTabCommon", new Object[0])); //$NON-NLS-1$

		final Label label = new Label(tabComposite, SWT.SINGLE);
		label.setText(Msg.getString("CRLControl.LabelError", new Object[0])); //$NON-NLS-1$
		// Derives a bold variant from the label's current font; the new Font is an SWT resource
		// that is released by the dispose listener when the label goes away.
		FontData fontData = label.getFont().getFontData()[0];
		fontData.setStyle(SWT.BOLD);
		final Font font = new Font(label.getDisplay(), fontData);
		label.setFont(font);
		label.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
			}
		});
		// A null message leaves only the bold heading on the tab.
		String message = ex.getLocalizedMessage();
		if (message != null) {
			Label tfLabel = new Label(tabComposite, SWT.WRAP);
			tfLabel.setLayoutData(new GridData(SWT.FILL, SWT.NULL, true, false));
			tfLabel.setText(message);
		}
	}

	protected void createTabExtensions() {
		Composite tabComposite = createTabComposite(Msg.getString(
				"CRLControl.LabelTabExtensions", new Object[0])); //$NON-NLS-1$
		ExtensionControl extensionControl = new ExtensionControl(tabComposite,
				getCRLImpl());
		extensionControl
				.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	protected void createTabOverview() {
		Composite tabComposite = createTabComposite(Msg.getString(
				"CRLControl.LabelTabCommon", new Object[0])); //$NON-NLS-1$
		CRLOverviewControl crlOverview = new CRLOverviewControl(tabComposite,
				getCRLImpl());
		crlOverview
				.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	/**
	 * Disposing the folder also disposes every tab and control created inside it.
	 */
	public void dispose() {
		folder.dispose();
	}

	public CRLStoreDialog getContext() {
		return context;
	}

	public IX509CRLNode getCrl() {
		return crl;
	}

	public IX509CRL getCRLImpl() {
		return crlImpl;
	}

	/**
	 * Fails with a localized message when the node is missing or yields no X509 CRL, which sends
	 * initialize to the error tab.
	 */
	protected void initCRL() throws Exception {
		if (getCrl() == null) {
			throw new Exception(Msg.getString("CRLControl.ErrorResolve",
					new Object[0])); //$NON-NLS-1$
		}
		crlImpl = getCrl().getX509CRL();
		if (crlImpl == null) {
			throw new Exception(Msg.getString(
					"CRLControl.ErrorNotAvailable", new Object[0])); //$NON-NLS-1$
		}
	}

	private void initialize(Composite parent) {
		// The folder is created outside the try so that the error tab also has a parent.
		folder = new TabFolder(parent, SWT.NONE);
		try {
			initCRL();
			createTabOverview();
			createTabDetail();
			createTabExtensions();
			createAdditionalTabs();
		} catch (Exception ex) {
			createTabError(ex);
			createAdditionalTabs();
		}
	}

	public void submit() {
	}
}
