// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.layout.pad;

import de.obvara.layout.CBorderPolicy;

import java.awt.geom.Rectangle2D;

/**
 * The box that text is laid out in. With the border policy GROW in a direction the box grows with
 * the text laid out (its lower left corner stays); else it keeps its size.
 */
public class PDLLayouter {

	private final Rectangle2D box;

	private CBorderPolicy primaryBorderPolicy;

	private CBorderPolicy secondaryBorderPolicy;

	public PDLLayouter(Rectangle2D box) {
		this.box = box;
	}

	/**
	 * The box, grown to the text laid out.
	 */
	public Rectangle2D getBoundingBox() {
		return box;
	}

	/**
	 * Make room for text of this size: the directions that may grow grow to it.
	 */
	void fit(double width, double height) {
		double w = primaryBorderPolicy == CBorderPolicy.GROW ? Math.max(box.getWidth(), width) : box.getWidth();
		double h = secondaryBorderPolicy == CBorderPolicy.GROW ? Math.max(box.getHeight(), height) : box.getHeight();
		box.setRect(box.getX(), box.getY(), w, h);
	}

	public void setPrimaryBorderPolicy(CBorderPolicy policy) {
		this.primaryBorderPolicy = policy;
	}

	public void setSecondaryBorderPolicy(CBorderPolicy policy) {
		this.secondaryBorderPolicy = policy;
	}
}
