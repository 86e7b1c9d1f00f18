/*
 * Registers a notification broadcaster as an MBean on the platform server and runs GreenMail as an
 * SMTP server on a fixed local port, to check that notification sinks mail what passes their
 * filters. The first test builds a sink in the preferences dialog on the display thread and sends
 * a test mail that fails, then one that succeeds. It then checks the alarm mail and the
 * instrument.xml written to the profile. The second test writes such a file into the profile
 * before a housekeeping launch. It checks that the file is read, that a sink for an unregistered
 * MBean is dropped, and that both type and message filters apply. Each test unregisters its MBean
 * in finally.
 */
package com.rentatix.jmx.notification;

import static com.rentatix.application.common.ApplicationStage.REPORTS;
import static com.rentatix.application.common.ApplicationStage.config;
import static com.rentatix.application.common.ApplicationStage.launch;
import static com.rentatix.application.common.ApplicationStage.record;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.rentatix.application.interactive.WindowStage;
import com.rentatix.claptz.stage.main.StandardStage;

import de.obvara.tools.action.ActionRegistry;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorCall;
import de.obvara.tools.jmx.IJMXNotificationSink;
import de.obvara.tools.jmx.JMXNotificationBroker;

import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A notification sink set on the preference page mails the notifications of its MBean
 * that pass its filter to the SMTP server of its settings; the sinks written to the profile are
 * read at the next start.
 */
class NotificationSinkTest {

	/**
	 * Standard MBean naming requires the interface of Emitter to be called EmitterMBean; being
	 * empty, it exposes no attributes or operations, only notifications.
	 */
	public interface EmitterMBean {
	}

	/**
	 * The MBean whose notifications the sinks get.
	 */
	public static class Emitter extends NotificationBroadcasterSupport implements EmitterMBean {

		/**
		 * Sequence numbers start at 1 and rise by one with each send.
		 */
		private long sequence;

		void send(String type, String message) {
			sendNotification(new Notification(type, this, ++sequence, message));
		}
	}

	/**
	 * Fires Selection on the first button whose text equals label and fails the test when none has
	 * it; callers run it on the display thread.
	 */
	private static void press(Shell shell, String label) {
		for (Button button : WindowStage.find(shell, Button.class)) {
			if (label.equals(button.getText())) {
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/**
	 * Select the page of the settings dialog at that path of labels.
	 */
	private static void select(Shell shell, String... path) {
		// The path is followed from the roots of the shell's first tree. Before each label after
		// the first, the item found is expanded, with an Expand event first for listeners that
		// fill children lazily, and the search goes on among its children. When several items
		// share a label the last one is taken.
		Tree tree = WindowStage.find(shell, Tree.class).get(0);
		TreeItem[] items = tree.getItems();
		TreeItem found = null;
		for (String label : path) {
			if (found != null) {
				Event expand = new Event();
				expand.item = found;
				tree.notifyListeners(SWT.Expand, expand);
				found.setExpanded(true);
				items = found.getItems();
			}
			found = null;
			for (TreeItem item : items) {
				if (label.equals(item.getText())) {
					found = item;
				}
			}
		}
		// setSelection fires no event by itself, so a Selection event carrying the item is sent
		// for the dialog to show that page.
		tree.setSelection(found);
		Event selection = new Event();
		selection.item = found;
		tree.notifyListeners(SWT.Selection, selection);
	}

	@TempDir
	File root;

	@Test
	void sinkSetOnThePreferencePageMailsWhatPassesItsFilter() throws Exception {
		ObjectName name = new ObjectName("de.obvara.test:type=Emitter");
		Emitter emitter = new Emitter();
		ManagementFactory.getPlatformMBeanServer().registerMBean(emitter, name);
		// the server that the factory bean of the instrument names
		GreenMail smtp = new GreenMail(new ServerSetup(18025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		WindowStage window = new WindowStage(root);
		try {
			record();
			Display display = Display.findDisplay(window.onDisplay(() -> Thread.currentThread()));
			// The action is queued with asyncExec so the test thread can wait for the preferences
			// shell by its title while the action runs.
			display.asyncExec(() -> {
				try {
					ActionRegistry.get().lookupAction("com.rentatix.action.application.openpreferences")
							.perform(new FunctorCall(null, Args.create()));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			Shell preferences = window.waitShell("Preferences Security");
			window.onDisplay(() -> {
				select(preferences, "General", "Notifications");
				return null;
			});
			display.asyncExec(() -> press(preferences, "Add..."));
			Shell dialog = window.waitShell("Ereignis Verarbeitung");
			window.onDisplay(() -> {
				select(dialog, "Quelle");
				select(dialog, "Filter");
				// The escaped dot makes the pattern match the literal type demo.alarm.
				WindowStage.find(dialog, Text.class).get(0).setText("demo\\.alarm");
				select(dialog, "Mail Benachrichtigung");
				// The list is fetched again after the page change; indices 2, 3 and 4 take
				// receiver, subject and body.
				List<Text> texts = WindowStage.find(dialog, Text.class);
				texts.get(2).setText("admin@example.org");
				texts.get(3).setText("Security alarm");
				texts.get(4).setText("The test MBean raised an alarm.");
				return null;
			});
			// no SMTP server yet: the test mail fails and is not reported as sent
			Exception failed = assertThrows(RuntimeException.class, () -> window.onDisplay(() -> {
				press(dialog, "Test");
				return null;
			}));
			assertTrue(String.valueOf(failed.getCause()).contains("mail to 'admin@example.org' not sent"), String.valueOf(failed.getCause()));
			assertEquals(List.of(), REPORTS);

			smtp.start();
			window.onDisplay(() -> {
				press(dialog, "Test");
				press(dialog, "OK");
				return null;
			});
			// One report for the successful test mail, which is also the first message the server
			// holds.
			assertEquals(List.of("Testmail: Testmail versendet"), REPORTS);
			assertEquals(1, smtp.getReceivedMessages().length);
			window.onDisplay(() -> {
				press(preferences, "OK");
				return null;
			});

			emitter.send("demo.info", "disk full");
			emitter.send("demo.alarm", "disk full");
			// Two mails are awaited: the earlier test mail and the alarm. demo.info is held back
			// by the filter, so mails[1] is the alarm.
			assertTrue(smtp.waitForIncomingEmail(5000, 2));
			MimeMessage[] mails = smtp.getReceivedMessages();
			assertEquals(2, mails.length);
			assertEquals("Security alarm", mails[1].getSubject());
			assertEquals("admin@example.org", mails[1].getAllRecipients()[0].toString());
			assertTrue(GreenMailUtil.getBody(mails[1]).contains("type: demo.alarm"), GreenMailUtil.getBody(mails[1]));
			// The sink is stored in the notification sinks instrument.xml of the profile, with the
			// MBean name and the SMTP port.
			String written = Files.readString(new File(root,
					"instruments/com.rentatix.claptz.notification.sinks/INSTRUMENT-INF/instrument.xml").toPath());
			assertTrue(written.contains("objectname=\"de.obvara.test:type=Emitter\"") && written.contains("port=\"18025\""), written);
		} finally {
			window.stop();
			smtp.stop();
			ManagementFactory.getPlatformMBeanServer().unregisterMBean(name);
		}
	}

	@Test
	void profileSinksAreReadAtStartAndFilterTypeAndMessage() throws Exception {
		ObjectName name = new ObjectName("de.obvara.test:type=Reader");
		Emitter emitter = new Emitter();
		ManagementFactory.getPlatformMBeanServer().registerMBean(emitter, name);
		GreenMail smtp = new GreenMail(new ServerSetup(18026, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		// One listener element is shared by both sinks and points at the second GreenMail port.
		String listener = "<listener class=\"de.obvara.tools.mail.jmx.MailNotificationListener\" host=\"127.0.0.1\" port=\"18026\" receiver=\"ops@example.org\"/>";
		File definition = new File(root, "profile/instruments/com.rentatix.claptz.notification.sinks/INSTRUMENT-INF/instrument.xml");
		definition.getParentFile().mkdirs();
		// The first sink passes only type demo.alarm with a message matching disk .*; the second
		// names an MBean that is never registered.
		Files.writeString(definition.toPath(), "<instrument id=\"com.rentatix.claptz.notification.sinks\">"
				+ "<extension point=\"com.rentatix.claptz.notification.sinks\">"
				+ "<sink class=\"de.obvara.tools.jmx.JMXNotificationSink\" objectname=\"de.obvara.test:type=Reader\">" + listener
				+ "<filter class=\"de.obvara.tools.jmx.SimpleJMXNotificationFilter\" type=\"demo\\.alarm\" message=\"disk .*\"/></sink>"
				+ "<sink class=\"de.obvara.tools.jmx.JMXNotificationSink\" objectname=\"de.obvara.test:type=Missing\">" + listener + "</sink>"
				+ "</extension></instrument>");
		List<Integer> rc = new ArrayList<Integer>();
		// launch puts the exit code into rc, which must end up holding just 0.
		StandardStage stage = launch(rc, "-launch", "housekeeping", "-e", "-config", config(root));
		try {
			assertEquals(List.of(0), rc);
			assertTrue(REPORTS.isEmpty(), REPORTS.toString());
			// the sink of an MBean that is not registered is left out
			List<String> names = new ArrayList<String>();
			for (IJMXNotificationSink sink : JMXNotificationBroker.get().getNotificationSinks()) {
				names.add(String.valueOf(sink.getObjectName()));
			}
			assertTrue(names.contains("de.obvara.test:type=Reader"), names.toString());
			assertFalse(names.contains("de.obvara.test:type=Missing"), names.toString());

			// Only the last of these four passes. The first fails the message pattern, the second
			// the type, and the third because demo\.alarm does not match all of demo.alarming. So
			// exactly one mail arrives, with the notification type as its subject.
			emitter.send("demo.alarm", "all fine");
			emitter.send("demo.info", "disk full");
			emitter.send("demo.alarming", "disk full");
			emitter.send("demo.alarm", "disk full");
			assertTrue(smtp.waitForIncomingEmail(5000, 1));
			MimeMessage[] mails = smtp.getReceivedMessages();
			assertEquals(1, mails.length);
			assertEquals("demo.alarm", mails[0].getSubject());
			assertTrue(GreenMailUtil.getBody(mails[0]).contains("message: disk full"), GreenMailUtil.getBody(mails[0]));
		} finally {
			stage.stop();
			smtp.stop();
			ManagementFactory.getPlatformMBeanServer().unregisterMBean(name);
		}
	}
}
