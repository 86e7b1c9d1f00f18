/*
 * Lays out a two-column SWT form with a wrapping description and text fields for server and port,
 * and lets callers register notification listeners. The constructor builds the widgets through
 * init, so the getters and setters work straight after construction. initializeState fills both
 * fields and turns null into empty text. The event dispatcher is created only when the first
 * listener is added.
 */
package com.rentatix.security.device.common.signing;

import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.IntegerVerifyListener;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ConnectionBasicsComposite extends Composite implements
		INotificationSupport {

	protected static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Created by the first addNotificationListener; a removal before that returns without doing
	 * anything.
	 */
	private EventDispatcher eventDispatcher;
	private Text portText;
	private Text serverText;

	public ConnectionBasicsComposite(Composite parent, int style) {
		super(parent, style);

		init();
	}

	@Override
	public void addNotificationListener(EventType eventType,
			INotificationListener listener) {
		if (eventDispatcher == null) {
			eventDispatcher = new EventDispatcher(this);
		}
		eventDispatcher.addNotificationListener(eventType, listener);
	}

	/* Getter */
	public String getPort() {
		// The port is trimmed; getServer returns the server text as typed.
		return portText.getText().trim();
	}

	public String getServer() {
		return serverText.getText();
	}

	/**
	 * Two-column grid: labels sit in the first column and text fields in the second, while the
	 * description spans both.
	 */
	protected void init() {
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		setLayout(layout);

		initServerAddress();
	}

	public void initializeState(String server, String port) {
		setServer(server);
		setPort(port);
	}

	private void initServerAddress() {
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalSpan = 2;
		Label descriptionLabel = new Label(this, SWT.WRAP);
		descriptionLabel.setText(Msg
				.getString("ConnectionBasicsComposite.LabelDescription"));
		descriptionLabel.setLayoutData(gridData);

		gridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		Label serverLabel = new Label(this, SWT.WRAP);
		serverLabel.setText(Msg
				.getString("ConnectionBasicsComposite.LabelServer"));
		serverLabel.setLayoutData(gridData);

		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		serverText = new Text(this, SWT.BORDER);
		serverText.setLayoutData(gridData);

		gridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		Label portLabel = new Label(this, SWT.WRAP);
		portLabel.setText(Msg
				.getString("ConnectionBasicsComposite.LabelPort"));
		portLabel.setLayoutData(gridData);

		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		portText = new Text(this, SWT.BORDER);
		portText.setLayoutData(gridData);
		// An IntegerVerifyListener on the port field checks each edit as it is typed.
		portText.addVerifyListener(new IntegerVerifyListener());
	}

	@Override
	public void removeNotificationListener(EventType eventType,
			INotificationListener listener) {
		if (eventDispatcher == null) {
			return;
		}
		eventDispatcher.removeNotificationListener(eventType, listener);
	}

	/**
	 * Null becomes empty text, since SWT's Text.setText does not accept null.
	 */
	protected void setPort(String port) {
		if (port == null) {
			portText.setText("");
		} else {
			portText.setText(port);
		}
	}

	protected void setServer(String server) {

		if (server == null) {
			serverText.setText("");
		} else {
			serverText.setText(server);
		}
	}

}
