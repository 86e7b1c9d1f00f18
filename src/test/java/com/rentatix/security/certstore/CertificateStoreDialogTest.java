/*
 * Drives the certificate store dialog through real SWT widgets, with each test on its own
 * WindowStage over the temp dir that is stopped in finally. The store is opened from its
 * registered action on the display thread, and its top tree groups are read. A certificate is
 * imported in memory, and the Finish button of the wizard that follows is found among the visible
 * shells. The second test fails the PEM key import with a wrong password and dismisses the error.
 * It then posts real mouse events onto Cancel and expects the wizard to be gone.
 */
package com.rentatix.security.certstore;

import static com.rentatix.application.activation.ActivationWizardTest.button;
import static com.rentatix.application.activation.ActivationWizardTest.page;
import static com.rentatix.application.activation.ActivationWizardTest.press;
import static com.rentatix.application.activation.ActivationWizardTest.wizard;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.rentatix.application.interactive.WindowStage;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.security.certstore.certs.pem.PEMKeyImporterWizardFactory;

import de.obvara.security.certificate.X509CertificateFactory;
import de.obvara.tools.action.ActionRegistry;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorCall;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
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
 * The store opens from its menu action with the bundled groups, and a certificate
 * handed over in memory is added through the import wizard; a wizard opened over the store (the
 * PEM key import) takes input again after a failed Finish.
 */
class CertificateStoreDialogTest {

	@TempDir
	File root;

	/** The store opened from its menu action; its shell. */
	static Shell openStore(WindowStage window, Display display) throws InterruptedException {
		// Run asynchronously so that the test thread can wait for the store's shell by its title.
		display.asyncExec(() -> {
			try {
				ActionRegistry.get().lookupAction("com.rentatix.action.security.certificatestore")
						.perform(new FunctorCall(null, Args.create()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return window.waitShell("Certificate store");
	}

	@Test
	void storeOpensAndTakesACertificateHandedOver() throws Exception {
		WindowStage window = new WindowStage(root);
		try {
			// Asks the display thread for itself to find its Display, which asyncExec and post are
			// called on.
			Display display = Display.findDisplay(window.onDisplay(() -> Thread.currentThread()));
			Shell store = openStore(window, display);
			List<String> groups = window.onDisplay(() -> {
				List<String> names = new ArrayList<String>();
				for (TreeItem item : WindowStage.find(store, Tree.class).get(0).getItems()) {
					names.add(item.getText());
				}
				return names;
			});
			// The exact top-level groups, in tree order.
			assertEquals(List.of("Root certificates", "Trusted root certificates"), groups);

			TestCertificates lena = new TestCertificates("Lena");
			de.obvara.security.certificate.IX509Certificate certificate = X509CertificateFactory.get()
					.createCertificate(new ByteArrayInputStream(lena.certificate.getEncoded()));
			// Imported asynchronously; the test then looks for an enabled Finish button in the
			// shells that appear.
			display.asyncExec(() -> {
				try {
					CertificateStore.get().importCertificate(certificate);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			Button finish = null;
			for (int i = 0; i < 100 && finish == null; i++) {
				Thread.sleep(100);
				finish = window.onDisplay(() -> {
					for (Shell shell : Display.getCurrent().getShells()) {
						for (Button button : WindowStage.find(shell, Button.class)) {
							// The & is removed because SWT labels mark mnemonics with it.
							if (shell.isVisible() && "Finish".equals(button.getText().replace("&", "")) && button.isEnabled()) {
								return button;
							}
						}
					}
					return null;
				});
			}
			// An effectively final copy for the lambda; the loop variable is reassigned.
			Button pressed = finish;
			display.asyncExec(() -> pressed.notifyListeners(SWT.Selection, null));
			// Polls up to 50 times at 100 ms until the store holds an entry for the certificate.
			for (int i = 0; i < 50 && CertificateStore.get().findEntry(certificate, false) == null; i++) {
				Thread.sleep(100);
			}
			assertNotNull(CertificateStore.get().findEntry(certificate, false));
		} finally {
			window.stop();
		}
	}

	/** The texts go into the text fields of the page shown, in order. */
	static void fill(WindowStage window, WizardDialog dialog, String... texts) {
		window.onDisplay(() -> {
			List<Text> fields = WindowStage.find((org.eclipse.swt.widgets.Composite) dialog.getCurrentPage().getControl(),
					Text.class);
			// Fields are filled in the order the search finds them; more texts than fields would
			// fail on get.
			for (int i = 0; i < texts.length; i++) {
				fields.get(i).setText(texts[i]);
			}
			return null;
		});
	}

	@Test
	void importWizardTakesInputAfterAFailedFinish() throws Exception {
		WindowStage window = new WindowStage(root);
		try {
			Display display = Display.findDisplay(window.onDisplay(() -> Thread.currentThread()));
			openStore(window, display);
			// the wizard of the PEM key importer over the store
			display.asyncExec(() -> {
				try {
					WizardTools.processWizardFactoryId(PEMKeyImporterWizardFactory.ID, Args.create());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			WizardDialog dialog = wizard(window, 10000);
			page(window, dialog, "PEM files");
			TestCertificates erin = new TestCertificates("Erin");
			// The key is written as PEM protected by a password, and the certificate as plain PEM.
			fill(window, dialog, erin.pem(new File(root, "erin.key"), "erinpw").getPath(),
					erin.pem(new File(root, "erin.pem"), null).getPath());
			press(window, dialog, "Next >");
			page(window, dialog, "Private key password");
			fill(window, dialog, "wrong");
			press(window, dialog, "Finish");
			Shell error = window.waitShell("Error");
			// Presses the error shell's first button, to close the error and return to the wizard.
			display.asyncExec(() -> WindowStage.find(error, Button.class).get(0).notifyListeners(SWT.Selection, new Event()));
			Thread.sleep(1000);
			// a click as the user makes it (through the window system) on Cancel, the wizard above its parent
			Point cancel = window.onDisplay(() -> {
				// Brings the wizard shell to the top so that the posted click lands on its Cancel
				// and not on the store behind it.
				dialog.getShell().moveAbove(null);
				Button button = button(dialog, "Cancel");
				// The centre of Cancel in display coordinates, which posted events use.
				return button.toDisplay(button.getSize().x / 2, button.getSize().y / 2);
			});
			// display.post sends the events through the window system, unlike notifyListeners; the
			// 300 ms pause lets each one be handled in turn.
			for (int type : new int[] { SWT.MouseMove, SWT.MouseDown, SWT.MouseUp }) {
				Event event = new Event();
				event.type = type;
				event.x = cancel.x;
				event.y = cancel.y;
				event.button = 1;
				display.asyncExec(() -> display.post(event));
				Thread.sleep(300);
			}
			// No wizard may appear within the wait, which shows that the click closed it.
			assertNull(wizard(window, 3000));
		} finally {
			window.stop();
		}
	}
}
