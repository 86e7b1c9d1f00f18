// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.pd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;

/**
 * A page of a {@link PDDocument}, handed on to an Apache PDFBox page.
 */
public class PDPage {

	private final org.apache.pdfbox.pdmodel.PDPage pdfbox;

	/**
	 * the document of the page, null for a page not yet added
	 */
	private PDDocument doc;

	/**
	 * A new empty page of width and height in points (1/72 inch).
	 */
	public PDPage(double width, double height) {
		this(new org.apache.pdfbox.pdmodel.PDPage(new PDRectangle((float) width, (float) height)));
	}

	protected PDPage(org.apache.pdfbox.pdmodel.PDPage pdfbox) {
		this.pdfbox = pdfbox;
	}

	PDPage(PDDocument doc, org.apache.pdfbox.pdmodel.PDPage pdfbox) {
		this(pdfbox);
		this.doc = doc;
	}

	/**
	 * The annotations of the page; the widgets of form fields are {@link PDWidgetAnnotation}s.
	 */
	public List<PDAnnotation> getAnnotations() {
		List<PDAnnotation> result = new ArrayList<PDAnnotation>();
		try {
			for (org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation annotation : pdfbox.getAnnotations()) {
				result.add(widget(annotation));
			}
		} catch (IOException e) {
			// a page whose annotations cannot be read shows none
		}
		return result;
	}

	private PDAnnotation widget(org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation annotation) {
		PDAcroForm form = doc == null ? null : doc.getAcroForm();
		if (form != null && annotation instanceof PDAnnotationWidget) {
			for (PDAcroFormField field : form.getFields()) {
				for (PDWidgetAnnotation widget : field.getAnnotations()) {
					if (widget.getPDFBoxAnnotation().getCOSObject() == annotation.getCOSObject()) {
						return widget;
					}
				}
			}
		}
		return new PDAnnotation(annotation);
	}

	/**
	 * The shown height in points, after rotation.
	 */
	public double getHeight() {
		PDRectangle box = pdfbox.getCropBox();
		return isTurned() ? box.getWidth() : box.getHeight();
	}

	public org.apache.pdfbox.pdmodel.PDPage getPDFBoxPage() {
		return pdfbox;
	}

	public int getRotate() {
		return pdfbox.getRotation();
	}

	/**
	 * The shown width in points, after rotation.
	 */
	public double getWidth() {
		PDRectangle box = pdfbox.getCropBox();
		return isTurned() ? box.getHeight() : box.getWidth();
	}

	private boolean isTurned() {
		return (pdfbox.getRotation() / 90) % 2 != 0;
	}
}
