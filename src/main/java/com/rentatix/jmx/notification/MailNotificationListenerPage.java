/*
 * Property page for a JMXNotificationSink whose listener is a MailNotificationListener, editing
 * that listener through an embedded MailNotificationListenerViewer.
 */
package com.rentatix.jmx.notification;

import com.rentatix.claptz.common.properties.PropertiesContext;
import com.rentatix.claptz.common.properties.swt.CommonPropertiesPage;

import de.obvara.tools.jmx.JMXNotificationSink;
import de.obvara.tools.mail.jmx.MailNotificationListener;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class MailNotificationListenerPage extends CommonPropertiesPage<JMXNotificationSink> {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private MailNotificationListenerViewer cViewer;
	
	public MailNotificationListenerPage() {
		super("Mail Benachrichtigung");
	}

	protected void basicUpdateView() {
		// The cast holds because supports only accepts sinks with a mail listener.
		cViewer.setValue((MailNotificationListener) getObject().getNotificationListener());
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);

		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, false);
		container.setLayout(layout);
		cViewer = new MailNotificationListenerViewer(container, SWT.NONE);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		cViewer.getControl().setLayoutData(data);
		// Fills the viewer only after it exists, since updateView reads cViewer.
		updateView();
	}

	@Override
	protected boolean pageCommit() {
		// Viewer text must reach the listener before the base commit runs.
		updateModel();
		return super.pageCommit();
	}

	@Override
	public boolean supports(PropertiesContext context) {
		if (!super.supports(context)) {
			return false;
		}
		return ((JMXNotificationSink)context.getObject()).getNotificationListener() instanceof MailNotificationListener;
	}

	protected void updateModel() {
		// getValue makes the viewer copy its text fields into the bound listener; the returned
		// object is not needed here.
		cViewer.getValue();
	}

	protected void updateView() {
		basicUpdateView();
	}

}
