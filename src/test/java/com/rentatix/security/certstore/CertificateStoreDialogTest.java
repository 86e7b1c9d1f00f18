package com.rentatix.security.certstore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.rentatix.application.interactive.WindowStage;

import de.obvara.security.certificate.X509CertificateFactory;
import de.obvara.tools.action.ActionRegistry;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorCall;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs S27 and S31: the store opens from its menu action with the bundled groups, and a certificate
 * handed over in memory is added through the import wizard.
 */
class CertificateStoreDialogTest {

	@TempDir
	File root;

	@Test
	void storeOpensAndTakesACertificateHandedOver() throws Exception {
		WindowStage window = new WindowStage(root);
		try {
			Display display = Display.findDisplay(window.onDisplay(() -> Thread.currentThread()));
			display.asyncExec(() -> {
				try {
					ActionRegistry.get().lookupAction("com.rentatix.action.security.certificatestore")
							.perform(new FunctorCall(null, Args.create()));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			Shell store = window.waitShell("Certificate store");
			List<String> groups = window.onDisplay(() -> {
				List<String> names = new ArrayList<String>();
				for (TreeItem item : WindowStage.find(store, Tree.class).get(0).getItems()) {
					names.add(item.getText());
				}
				return names;
			});
			assertEquals(List.of("Root certificates", "Trusted root certificates"), groups);

			TestCertificates lena = new TestCertificates("Lena");
			de.obvara.security.certificate.IX509Certificate certificate = X509CertificateFactory.get()
					.createCertificate(new ByteArrayInputStream(lena.certificate.getEncoded()));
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
							if (shell.isVisible() && "Finish".equals(button.getText().replace("&", "")) && button.isEnabled()) {
								return button;
							}
						}
					}
					return null;
				});
			}
			Button pressed = finish;
			display.asyncExec(() -> pressed.notifyListeners(SWT.Selection, null));
			for (int i = 0; i < 50 && CertificateStore.get().findEntry(certificate, false) == null; i++) {
				Thread.sleep(100);
			}
			assertNotNull(CertificateStore.get().findEntry(certificate, false));
		} finally {
			window.stop();
		}
	}
}
