/*
 * Lets the user save a certificate to disk through an SWT save dialog. The one-argument overload
 * uses the application's current window; the dialog is parented to that window's shell, offers a
 * .cer filter and proposes a file name from the certificate subject, then the encoded certificate
 * bytes are written to the chosen path.
 */
package com.rentatix.security.implementation;

import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.common.ui.IComponent;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.reporter.Reporter;

import java.io.File;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class CertificateTools {

	public static void saveCertificate(IX509Certificate certificate) {
		saveCertificate(certificate, ApplicationTools.getApplicationWindow());
	}

	public static void saveCertificate(IX509Certificate certificate,
			IApplicationWindow window) {
		// Stays null when there is no window or the window has no component, so the dialog then
		// opens without a parent shell.
		Shell shell = null;
		if (window != null) {
			IComponent component = window.getComponent();
			if (component != null) {
				shell = ((Control) component.getImpl()).getShell();
			}
		}
		FileDialog fd = new FileDialog(shell, SWT.SAVE);
		fd.setFilterExtensions(new String[] { "*.cer" });
		{
			String subject = de.obvara.security.certificate.CertificateTools
					.getSubjectLabel(certificate);
			// The trimmed subject label becomes the suggested file name, and only when it is
			// non-null.
			subject = FileTools.trimPath(subject);
			if (subject != null) {
				fd.setFileName(subject);
			}
		}
		String fileName = fd.open();
		// A null result means the dialog was cancelled, so nothing is written; encoding and write
		// failures are reported through the Reporter.
		if (fileName == null) {
			return;
		}
		try {
			File file = new File(fileName);
			FileTools.write(file, certificate.getEncoded());

		} catch (CertificateEncodingException e) {
			Reporter.get().reportError("Error", e.getMessage(), e, 0);
		} catch (IOException e) {
			Reporter.get().reportError("Error", e.getMessage(), e, 0);
		}
	}
}
