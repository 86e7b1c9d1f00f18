// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.pd;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * A page of a {@link PDDocument}, handed on to an Apache PDFBox page.
 */
public class PDPage {

	private final org.apache.pdfbox.pdmodel.PDPage pdfbox;

	/**
	 * A new empty page of width and height in points (1/72 inch).
	 */
	public PDPage(double width, double height) {
		this(new org.apache.pdfbox.pdmodel.PDPage(new PDRectangle((float) width, (float) height)));
	}

	protected PDPage(org.apache.pdfbox.pdmodel.PDPage pdfbox) {
		this.pdfbox = pdfbox;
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
