/*
 * Form that edits the receiver, subject and message of a MailNotificationListener and can send a
 * test notification through it. basicUpdateView copies listener fields into three text viewers,
 * basicUpdateModel copies them back, and getValue runs the model update first so callers get the
 * current text.
 */
package com.rentatix.jmx.notification;

import de.obvara.swt.viewer.common.TextViewer;
import de.obvara.swt.viewer.common.Viewer;
import de.obvara.tools.mail.jmx.MailNotificationListener;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.swt.SWTTools;

import javax.management.Notification;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class MailNotificationListenerViewer extends
		Viewer<MailNotificationListener> {

	private TextViewer cReceiver;

	private TextViewer cSubject;

	private TextViewer cMessage;

	private Button cTest;

	public MailNotificationListenerViewer(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void basicUpdateModel() {
		super.basicUpdateModel();

		// With no listener bound, edits have nowhere to go and are ignored.
		if (basicGetValue() == null) {
			return;
		}

		basicGetValue().setReceiver((String) cReceiver.getValue());
		basicGetValue().setSubject((String) cSubject.getValue());
		basicGetValue().setMessage((String) cMessage.getValue());
	}

	@Override
	protected void basicUpdateView() {
		super.basicUpdateView();

		// Fields keep their text when no listener is bound.
		if (basicGetValue() == null) {
			return;
		}

		cReceiver.setValue(basicGetValue().getReceiver());
		cSubject.setValue(basicGetValue().getSubject());
		cMessage.setValue(basicGetValue().getMessage());
	}

	protected Control createControl(Composite parent, int style) {
		Composite container = new Composite(parent, SWT.NONE);
		// Two columns: labels left, inputs right; the Test button spans both.
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		container.setLayout(layout);

		Label receiverLabel = new Label(container, SWT.NONE);
		receiverLabel.setText("Empfänger");
		receiverLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false));
		cReceiver = new TextViewer(container, SWT.BORDER);
		cReceiver.getControl().setLayoutData(
				new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label subjectLabel = new Label(container, SWT.NONE);
		subjectLabel.setText("Betreff");
		subjectLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false));
		cSubject = new TextViewer(container, SWT.BORDER);
		cSubject.getControl().setLayoutData(
				new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label messageLabel = new Label(container, SWT.NONE);
		messageLabel.setText("Nachricht");
		// Top-aligned because the multi-line message field grows to fill the remaining height.
		messageLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		cMessage = new TextViewer(container, SWT.MULTI | SWT.BORDER);
		cMessage.getControl().setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, true));

		cTest = new Button(container, SWT.PUSH);
		cTest.setText("Test");
		cTest.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onTest();
			}

		});
		cTest.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,
				2, 1));
		return container;
	}

	@Override
	public MailNotificationListener getValue() {
		// Syncing first means the listener carries whatever is typed, even if the page has not
		// committed it yet.
		updateModel();
		return (MailNotificationListener) super.getValue();
	}

	protected void onTest() {
		// Notification of type test with this viewer as source, sequence number 1 and the current
		// time; it goes straight to the listener with no handback, and the confirmation is
		// reported only after handleNotification returns without throwing.
		Notification n = new Notification("test", this, 1L, System.currentTimeMillis(),"Dies ist ein Test");
		getValue().handleNotification(n, null);
		Reporter.get().reportMessage("Testmail", "Testmail versendet", 0);
	}
}
