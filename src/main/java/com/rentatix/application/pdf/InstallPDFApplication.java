/*
 * Sets up PDF support once the object is constructed. It installs the standard form handler
 * factory, registers annotation presentation support, and routes password requests to an SWT
 * prompt. Then it submits two background tasks that only reference classes, so the JVM loads them
 * before they are first needed. Later form handling and decryption pick the registrations up
 * through static setters, which makes them global state.
 */
package com.rentatix.application.pdf;

import com.rentatix.application.pdf.annotation.kernel.PDAnnotationPresentationSupportFactory;
import com.rentatix.claptz.tools.ui.swt.SWTPasswordProvider;
import com.rentatix.processor.document.pdf.common.PDFPrinter;
import com.rentatix.processor.document.pdf.common.PDFViewer;

import de.obvara.pdf.app.acroform.FormHandlerFactory;
import de.obvara.pdf.app.acroform.StandardFormHandlerFactory;
import de.obvara.pdf.cos.COSArray;
import de.obvara.pdf.cos.COSDictionary;
import de.obvara.pdf.cos.COSDocument;
import de.obvara.pdf.crypt.IPasswordProvider;
import de.obvara.pdf.crypt.PasswordProvider;
import de.obvara.pdf.pd.PDAcroFormField;
import de.obvara.pdf.pd.PDAnnotation;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.pdf.pd.PDPage;
import de.obvara.tools.concurrent.Executor;
import de.obvara.tools.crypto.CryptoTools;
import de.obvara.tools.presentation.common.PresentationSupportFactory;

import jakarta.annotation.PostConstruct;

public class InstallPDFApplication {

	@PostConstruct
	public void perform() {

		FormHandlerFactory.set(new StandardFormHandlerFactory());
		PresentationSupportFactory.get().registerPresentationSupportFactory(
				PDAnnotationPresentationSupportFactory.get());

		PasswordProvider.set(new IPasswordProvider() {
			// Each getPassword call asks this SWT provider again, because the wrapper caches
			// nothing between calls.
			de.obvara.tools.authenticate.IPasswordProvider real = new SWTPasswordProvider();

			@Override
			public char[] getPassword() {
				return CryptoTools.getChars(real.getPassword(), null);
			}
		});

		// load PD meta classes asynchroniously.
		Executor.get().submit(new Runnable() {
			@Override
			public void run() {
				// Naming a class literal makes the JVM load that class. The toString() call only
				// turns the expression into a statement, and its result is discarded.
				COSDocument.class.toString();
				COSArray.class.toString();
				COSDictionary.class.toString();
				PDDocument.class.toString();
				PDPage.class.toString();
				PDAcroFormField.class.toString();
				PDAnnotation.class.toString();
			}
		});

		// load SWT viewer controls asynchroniously.
		Executor.get().submit(new Runnable() {
			@Override
			public void run() {
				// The same warm-up is done for the viewer and printer controls, in a task
				// submitted separately from the PD classes.
				PDFViewer.class.toString();
				PDFPrinter.class.toString();
			}
		});
	}

}
