/*
 * Abstract wizard page that keeps a signing server's host, port and digester in the wizard args
 * and lets the user fill them in from a preferences dialog. Subclasses supply the page body
 * through createSpecificPageContentControl and the preference pages through
 * getPreferencesPageFactories. The nested listener opens those pages, and an OK result runs
 * syncPageWithPreferences. That method copies the "args" preference node into the args, passes
 * host and port to setServerAddress and refreshes the container buttons. isPageComplete reads the
 * same args, so button state follows each sync.
 */
package com.rentatix.security.device.common.signing;

import com.rentatix.claptz.common.preferences.IPreferencesPageFactory;
import com.rentatix.claptz.common.preferences.swt.PreferencesTools;
import com.rentatix.claptz.stage.main.Stage;
import com.rentatix.security.common.AbstractSecurityWizardPage;

import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class ConnectionPage extends AbstractSecurityWizardPage {

	class PreferencesSelectionListener extends SelectionAdapter {
		@Override
		public void widgetSelected(SelectionEvent e) {
			super.widgetSelected(e);
			// The factories are fetched again on each click rather than cached.
			final IPreferencesPageFactory[] factories = getPreferencesPageFactories();
			// Only an OK result copies preferences back; after a cancel the args stay unchanged.
			if (PreferencesTools.openPreferences(null, Stage.get()
					.getName(), factories) == Window.OK) {
				syncPageWithPreferences();
			}
		}
	}

	private static final MessageBundle Msg = PACKAGE.Messages;

	private Label portLabel;
	private Button preferencesButton;
	private Label serverLabel;

	public ConnectionPage(String pageName) {
		super(pageName);
	}

	@Override
	protected Composite createControlBodyScrolled(Composite parent) {
		Composite rootParent = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		SWTTools.configureLayout(gridLayout, true);
		rootParent.setLayout(gridLayout);

		createSpecificPageContentControl(rootParent);

		return rootParent;
	}

	protected void createSpecificPageContentControl(Composite rootParent) {
		// hook for subclasses, called by createControlBodyScrolled
	}

	protected IPreferences getPreferences() {
		// The wizard's processor factory must be a RemoteDigestSignerFactory, and the connection
		// values are read from its "args" child node.
		return ((RemoteDigestSignerFactory) getWizard().getWizardFactory()
				.getProcessorFactory()).getPreferences().node("args");
	}

	protected abstract IPreferencesPageFactory[] getPreferencesPageFactories();

	@Override
	public boolean isPageComplete() {
		// An absent or empty host keeps the page incomplete.
		if (StringTools.isEmpty(ArgTools.getString(getArgs(), "host", null))) {
			return false;
		}
		// A port that ArgTools reads as 0, including an absent one through the default, keeps the
		// page incomplete.
		if (ArgTools.getInt(getArgs(), "port", 0) == 0) {
			return false;
		}
		return true;
	}

	protected void onAttributeChangeEvent(AttributeChangedEvent e) {
		getContainer().updateButtons();
	}

	protected void setServerAddress(String host, String port) {

	}

	protected void syncPageWithPreferences() {
		IPreferences preferences = getPreferences();
		String host = preferences.get("host");
		String port = preferences.get("port");
		String digester = preferences.get("digester");

		// All three values are stored as the strings read from preferences; isPageComplete later
		// reads the port through ArgTools.getInt.
		getArgs().put("host", host);
		getArgs().put("port", port);
		getArgs().put("digester", digester);

		setServerAddress(host, port);

		getContainer().updateButtons();
	}

	@Override
	protected void update() {
		super.update();
		// The defaults "" and "0" hand setServerAddress non-null strings when the args lack host
		// or port.
		setServerAddress(ArgTools.getString(getArgs(), "host", ""), ArgTools
				.getString(getArgs(), "port", "0"));
	}
}
