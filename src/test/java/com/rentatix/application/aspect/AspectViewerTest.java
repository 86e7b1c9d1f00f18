/*
 * Opens a one-page PDF made with PDFBox in the running window and attaches an Aspect labelled Info
 * to the viewer's document. It then makes that viewer the active part and, through a second
 * relaunch, asks the window to perform the AspectViewerFactory processor. Both relaunches must
 * return 0. The test passes when some StyledText of the Security shell holds the aspect text.
 */
package com.rentatix.application.aspect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.InteractiveApplicationWindow;
import com.rentatix.application.interactive.WindowStage;
import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.application.model.IViewPart;
import com.rentatix.claptz.application.processor.IViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The aspect viewer, opened by the code exit "-perform -pt processor -ps
 * com.rentatix.application.aspect.AspectViewerFactory", shows the aspect of the open document as
 * text (TextAspectRenderer). Runs under Xvfb.
 */
class AspectViewerTest {

	@TempDir
	File root;

	@Test
	void aspectOfTheDocumentIsShownAsText() throws Exception {
		File pdf = new File(root, "in.pdf");
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage());
			document.save(pdf);
		}
		WindowStage stage = new WindowStage(root);
		try {
			// The file is handed to the running window as a later start would hand it over; 0
			// means the command line was taken.
			assertEquals(0, stage.stage.relaunch(new String[] { "-f", pdf.getPath(), "-v" }));
			IViewer viewer = null;
			// The viewer appears after a delay, so the first window's view parts are scanned up to
			// 100 times, 100 ms apart; the last IViewer found in a pass wins.
			for (int i = 0; i < 100 && viewer == null; i++) {
				for (IViewPart part : Application.get().getApplicationWindowFactory().getApplicationWindows()[0]
						.getViewParts()) {
					viewer = part instanceof IViewer ? (IViewer) part : viewer;
				}
				Thread.sleep(100);
			}
			Aspect aspect = new Aspect(null);
			aspect.setLabel("Info");
			aspect.setImpl("created with PDFBox");
			// The aspects are stored under the Aspect class as key, in a mutable list.
			viewer.getDocument().setAttribute(Aspect.class, new ArrayList<Aspect>(List.of(aspect)));
			IViewer shown = viewer;
			// The viewer is made active on the display thread before the processor is started.
			stage.onDisplay(() -> {
				((InteractiveApplicationWindow) shown.getApplicationWindow()).setActiveViewPart(shown);
				return null;
			});

			assertEquals(0, stage.stage.relaunch(new String[] { "-perform", "-pt", "processor", "-ps",
					"com.rentatix.application.aspect.AspectViewerFactory" }));
			Shell shell = stage.shell("Security");
			List<String> texts = List.of();
			// Waits up to 50 times 100 ms until any StyledText is found in the shell; the loop
			// stops at the first non-empty list even if the expected text is not yet in it.
			for (int i = 0; i < 50 && texts.isEmpty(); i++) {
				Thread.sleep(100);
				texts = stage.onDisplay(() -> WindowStage.find(shell, StyledText.class).stream()
						.map(StyledText::getText).toList());
			}
			assertTrue(texts.contains("created with PDFBox"), texts.toString());
		} finally {
			stage.stop();
		}
	}
}
