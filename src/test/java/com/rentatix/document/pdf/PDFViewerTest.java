/*
 * Builds PDFs of blank pages with PDFBox and drives the application through relaunch with -f plus
 * -v to view or -s to save. The view test polls the window's view parts for a PDFViewer and reads
 * the status label before and after the next command. It then loads the saved copy to count its
 * pages. makePDF, window, pdfViewers and statusText are static so PDFCommandsTest can reuse them.
 */
package com.rentatix.document.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.InteractiveApplicationWindow;
import com.rentatix.application.interactive.WindowStage;
import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.application.model.IViewPart;

import java.io.File;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * For PDFs, "-f file.pdf -v" shows the PDF's first page in the window, the next page command
 * moves on, and "-s" writes the PDF out. Runs under Xvfb.
 */
class PDFViewerTest {

	@TempDir
	File root;

	WindowStage stage;

	@BeforeEach
	void start() throws Exception {
		stage = new WindowStage(root);
	}

	@AfterEach
	void stop() throws Exception {
		stage.stop();
	}

	/**
	 * Each new PDPage gets PDFBox's default size; try-with-resources closes the document after
	 * saving, and the same file is returned for chaining.
	 */
	static File makePDF(File file, int pages) throws Exception {
		try (PDDocument document = new PDDocument()) {
			for (int i = 0; i < pages; i++) {
				document.addPage(new PDPage());
			}
			document.save(file);
		}
		return file;
	}

	/**
	 * The PDF viewers among the view parts of the window (beside them stands the signature tab).
	 */
	static long pdfViewers() {
		// Counts rather than finds, so a second viewer opened for the same file would change the
		// result.
		return java.util.Arrays.stream(window().getViewParts()).filter(p -> p instanceof PDFViewer).count();
	}

	/**
	 * Only the factory's first window is used; the cast matches the interactive window these tests
	 * start.
	 */
	static InteractiveApplicationWindow window() {
		return (InteractiveApplicationWindow) Application.get().getApplicationWindowFactory()
				.getApplicationWindows()[0];
	}

	@Test
	void viewShowsPagesAndSaveWritesThePDF() throws Exception {
		File in = makePDF(new File(root, "in.pdf"), 3);
		assertEquals(0, stage.stage.relaunch(new String[] { "-f", in.getPath(), "-v" }));
		InteractiveApplicationWindow window = window();
		PDFViewer viewer = null;
		// The viewer may appear after relaunch returns, so the parts are polled up to 100 times,
		// 100 ms apart, about 10 seconds in all.
		for (int i = 0; i < 100 && viewer == null; i++) {
			for (IViewPart part : window.getViewParts()) {
				if (part instanceof PDFViewer) {
					viewer = (PDFViewer) part;
				}
			}
			Thread.sleep(100);
		}
		assertTrue(viewer != null);
		assertEquals(1, pdfViewers());
		PDFViewer shown = viewer;
		// The label is read inside onDisplay because SWT widgets may only be touched on the
		// display thread.
		assertEquals("Page 1 of 3", stage.onDisplay(() -> statusText(shown)));
		stage.onDisplay(() -> {
			window.setActiveViewPart(shown);
			window.cmdNext();
			return null;
		});
		// Page indices start at 0: index 1 is the second page, shown as Page 2 of 3.
		assertEquals(1, viewer.getPageIndex());
		assertEquals("Page 2 of 3", stage.onDisplay(() -> statusText(shown)));

		File out = new File(root, "out.pdf");
		// Reloading the written file with PDFBox shows it is a readable PDF that still has all 3
		// pages.
		assertEquals(0, stage.stage.relaunch(new String[] { "-f", in.getPath(), "-s", out.getPath() }));
		try (PDDocument saved = Loader.loadPDF(out)) {
			assertEquals(3, saved.getNumberOfPages());
		}
	}

	/**
	 * The text of the status line below the page.
	 */
	static String statusText(PDFViewer viewer) {
		// The first Label among the direct children of the viewer's Composite is taken as the
		// status line; null is returned when there is none.
		org.eclipse.swt.widgets.Composite container = (org.eclipse.swt.widgets.Composite) viewer.getComponent()
				.getImpl();
		for (org.eclipse.swt.widgets.Control control : container.getChildren()) {
			if (control instanceof org.eclipse.swt.widgets.Label) {
				return ((org.eclipse.swt.widgets.Label) control).getText();
			}
		}
		return null;
	}
}
