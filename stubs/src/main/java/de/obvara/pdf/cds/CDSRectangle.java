// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.cds;

import java.awt.geom.Rectangle2D;

/**
 * A rectangle in PDF user space, by its lower left and upper right corners.
 */
public class CDSRectangle {

	private final float llx;

	private final float lly;

	private final float urx;

	private final float ury;

	public CDSRectangle(float llx, float lly, float urx, float ury) {
		this.llx = Math.min(llx, urx);
		this.lly = Math.min(lly, ury);
		this.urx = Math.max(llx, urx);
		this.ury = Math.max(lly, ury);
	}

	public CDSRectangle(Rectangle2D rect) {
		this((float) rect.getMinX(), (float) rect.getMinY(), (float) rect.getMaxX(), (float) rect.getMaxY());
	}

	public float getHeight() {
		return ury - lly;
	}

	public float getLowerLeftX() {
		return llx;
	}

	public float getLowerLeftY() {
		return lly;
	}

	public float getUpperRightX() {
		return urx;
	}

	public float getUpperRightY() {
		return ury;
	}

	public float getWidth() {
		return urx - llx;
	}

	/**
	 * The rectangle with a width and height that are not negative (the corners are kept in order).
	 */
	public Rectangle2D toNormalizedRectangle() {
		return toRectangle();
	}

	public Rectangle2D toRectangle() {
		return new Rectangle2D.Float(llx, lly, getWidth(), getHeight());
	}
}
