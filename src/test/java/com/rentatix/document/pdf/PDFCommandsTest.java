package com.rentatix.document.pdf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.InteractiveApplicationWindow;
import com.rentatix.application.interactive.WindowStage;
import com.rentatix.claptz.application.model.IViewPart;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The window's document commands on a PDF: page commands stay within the document, zoom steps and
 * fit modes set the scale, back returns to the page shown before, print without
 * a printer writes a PostScript file, and a file that is no PDF gets no viewer, opened from the window it is
 * reported. Runs under Xvfb.
 */
class PDFCommandsTest {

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
	 * "-f in.pdf -v" on a PDF of three pages; its viewer, once shown, is the window's active part.
	 */
	PDFViewer showThreePages() throws Exception {
		File in = PDFViewerTest.makePDF(new File(root, "in.pdf"), 3);
		assertEquals(0, stage.stage.relaunch(new String[] { "-f", in.getPath(), "-v" }));
		InteractiveApplicationWindow window = PDFViewerTest.window();
		PDFViewer viewer = null;
		for (int i = 0; i < 100 && viewer == null; i++) {
			for (IViewPart part : window.getViewParts()) {
				viewer = part instanceof PDFViewer ? (PDFViewer) part : viewer;
			}
			Thread.sleep(100);
		}
		PDFViewer shown = viewer;
		stage.onDisplay(() -> {
			window.setActiveViewPart(shown);
			return null;
		});
		return viewer;
	}

	@Test
	void backReturnsToThePreviousPageAndPrintWritesAFile() throws Exception {
		PDFViewer viewer = showThreePages();
		InteractiveApplicationWindow window = PDFViewerTest.window();
		stage.onDisplay(() -> {
			window.cmdNext();
			window.cmdNext();
			window.cmdBackward();
			return null;
		});
		assertEquals(1, viewer.getPageIndex());
		stage.onDisplay(() -> {
			window.cmdForward();
			window.cmdPrint();
			return null;
		});
		assertEquals(2, viewer.getPageIndex());
		File printed = new File(root, "print/in.ps");
		assertTrue(printed.isFile());
		assertTrue(new String(Files.readAllBytes(printed.toPath()), "ISO-8859-1").startsWith("%!PS"));
	}

	@Test
	void pageCommandsStayInTheDocumentAndZoomStepsScale() throws Exception {
		PDFViewer viewer = showThreePages();
		InteractiveApplicationWindow window = PDFViewerTest.window();
		int[] pages = stage.onDisplay(() -> {
			window.cmdPrevious();
			int first = viewer.getPageIndex();
			window.cmdLast();
			window.cmdNext();
			return new int[] { first, viewer.getPageIndex() };
		});
		assertArrayEquals(new int[] { 0, 2 }, pages);
		double[] scales = stage.onDisplay(() -> {
			window.cmdZoomIn();
			double zoomedIn = viewer.getScale();
			window.cmdZoomOut();
			double zoomedOut = viewer.getScale();
			window.cmdSizeFitAll();
			double fitAll = viewer.getScale();
			window.cmdSizeFitWidth();
			double fitWidth = viewer.getScale();
			window.cmdSizeOriginal();
			return new double[] { zoomedIn, zoomedOut, fitAll, fitWidth, viewer.getScale() };
		});
		assertEquals(1.3, scales[0], 1e-9);
		assertEquals(1.17, scales[1], 1e-9);
		// the window is wider than the page: the whole page fits at a smaller scale than its width
		assertTrue(scales[2] > 0 && scales[2] < scales[3], scales[2] + " / " + scales[3]);
		assertEquals(1.0, scales[4], 1e-9);
	}

	@Test
	void aFileThatIsNoPDFIsReportedAndGetsNoViewer() throws Exception {
		File text = new File(root, "not.pdf");
		Files.write(text.toPath(), "just some text".getBytes("UTF-8"));
		assertEquals(11, stage.stage.relaunch(new String[] { "-f", text.getPath(), "-v" }));
		assertEquals(0, PDFViewerTest.pdfViewers());
		Display display = Display.findDisplay(stage.onDisplay(() -> Thread.currentThread()));
		display.asyncExec(() -> PDFViewerTest.window().cmdOpen(text.getPath()));
		Shell error = stage.waitShell("Error");
		String message = stage.onDisplay(() -> WindowStage.find(error, Label.class).get(1).getText());
		assertTrue(message.startsWith(text.getPath() + " could not be read"), message);
		stage.onDisplay(() -> {
			error.close();
			return null;
		});
		assertEquals(0, PDFViewerTest.pdfViewers());
	}
}
