/*
 * Writes a letter-size PDF with PDFBox holding a text field Name and two push buttons, one with a
 * hide action aimed at Name and one with a reset-form action. It opens the file in the window and
 * clicks the buttons through the viewer's canvas. The field state is then read from the form of
 * the document the viewer loaded, so the clicks must act on that object. Order matters: Hide comes
 * first and leaves the typed value; Reset then restores the default value and must leave the Hide
 * button visible.
 */
package com.rentatix.application.pdf.action.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.WindowStage;
import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.application.model.IViewPart;
import com.rentatix.document.pdf.PDFViewer;

import de.obvara.pdf.pd.PDDocument;
import de.obvara.swt.control.gedit.GEditControl;

import java.awt.geom.Point2D;
import java.io.File;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionHide;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionResetForm;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDPushButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The buttons of a PDF form shown in the viewer hide a field and reset the form, through the
 * action handlers that the PDF instrument declares.
 */
class FormActionTest {

	@TempDir
	File root;

	/**
	 * Each button is 100 by 30 points with its lower edge at y 560, so its middle is at x + 50,
	 * 575: 122, 575 for Hide at 72 and 250, 575 for Reset at 200.
	 */
	static void button(PDAcroForm form, PDPage page, String name, float x, PDAction action) throws Exception {
		PDPushButton button = new PDPushButton(form);
		button.setPartialName(name);
		PDAnnotationWidget widget = button.getWidgets().get(0);
		widget.setRectangle(new PDRectangle(x, 560, 100, 30));
		// The widget is tied to the page both ways, by its page reference and as one of the page's
		// annotations.
		widget.setPage(page);
		widget.setAction(action);
		page.getAnnotations().add(widget);
		form.getFields().add(button);
	}

	File form() throws Exception {
		File file = new File(root, "form.pdf");
		try (org.apache.pdfbox.pdmodel.PDDocument document = new org.apache.pdfbox.pdmodel.PDDocument()) {
			PDPage page = new PDPage();
			document.addPage(page);
			PDAcroForm form = new PDAcroForm(document);
			document.getDocumentCatalog().setAcroForm(form);
			PDResources resources = new PDResources();
			// The font is registered as Helv so the default appearance "/Helv 12 Tf 0 g" can refer
			// to it.
			resources.put(COSName.getPDFName("Helv"), new PDType1Font(Standard14Fonts.FontName.HELVETICA));
			form.setDefaultResources(resources);
			form.setDefaultAppearance("/Helv 12 Tf 0 g");
			PDTextField name = new PDTextField(form);
			name.setPartialName("Name");
			// The default value is what Reset must put back; the later setValue gives the field a
			// different current value, so the reset shows.
			name.setDefaultValue("Default name");
			name.getWidgets().get(0).setRectangle(new PDRectangle(72, 650, 250, 24));
			name.getWidgets().get(0).setPage(page);
			page.getAnnotations().add(name.getWidgets().get(0));
			form.getFields().add(name);
			name.setValue("Typed by hand");
			PDActionHide hide = new PDActionHide();
			// The hide action's T entry names its target field, here Name.
			hide.getCOSObject().setString(COSName.T, "Name");
			button(form, page, "Hide", 72, hide);
			button(form, page, "Reset", 200, new PDActionResetForm());
			document.save(file);
		}
		return file;
	}

	@Test
	void theFormsButtonsHideAFieldAndResetTheForm() throws Exception {
		File file = form();
		WindowStage window = new WindowStage(new File(root, "profile"));
		try {
			// The file is handed to the running window; the viewer is then looked for among the
			// first window's view parts for up to about 10 s.
			assertEquals(0, window.stage.relaunch(new String[] { "-f", file.getPath(), "-v" }));
			PDFViewer viewer = null;
			for (int i = 0; i < 100 && viewer == null; i++) {
				Thread.sleep(100);
				for (IViewPart part : Application.get().getApplicationWindowFactory().getApplicationWindows()[0]
						.getViewParts()) {
					viewer = part instanceof PDFViewer ? (PDFViewer) part : viewer;
				}
			}
			assertNotNull(viewer);
			PDDocument document = viewer.getPDFDocument().getPDDocument();
			org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm form = document.getPDFBoxDocument()
					.getDocumentCatalog().getAcroForm(null);
			press(window, viewer, 122, 575);
			// Hide sets the hidden flag of the Name widget but leaves its value alone.
			assertTrue(form.getField("Name").getWidgets().get(0).isHidden());
			assertEquals("Typed by hand", form.getField("Name").getValueAsString());
			press(window, viewer, 250, 575);
			assertEquals("Default name", form.getField("Name").getValueAsString());
			// Reset changes values only; the Hide button itself stays visible.
			assertFalse(form.getField("Hide").getWidgets().get(0).isHidden());
		} finally {
			window.stop();
		}
	}

	/**
	 * Press the left button over the point of the page (points, y upwards on a letter page).
	 */
	static void press(WindowStage window, PDFViewer viewer, double x, double y) {
		window.onDisplay(() -> {
			// PDF y grows upwards on a page 792 points high, so y is flipped before the viewer
			// transform maps page points to canvas pixels: y 575 becomes 217.
			Point2D pixel = viewer.getTransform().transform(new Point2D.Double(x, 792 - y), null);
			Event event = new Event();
			// Left button; the pixel coordinates are truncated to int.
			event.button = 1;
			event.x = (int) pixel.getX();
			event.y = (int) pixel.getY();
			((GEditControl) viewer.getComponent().getImpl()).getCanvas().notifyListeners(SWT.MouseDown, event);
			return null;
		});
	}
}
