// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.cds;

import java.awt.geom.AffineTransform;

/**
 * A PDF transformation matrix [a b c d e f]; translate and scale are concatenated in front, so
 * they act on points before the transformations already in the matrix.
 */
public class CDSMatrix {

	private final AffineTransform transform;

	/**
	 * The identity matrix.
	 */
	public CDSMatrix() {
		this(new AffineTransform());
	}

	public CDSMatrix(AffineTransform transform) {
		this.transform = new AffineTransform(transform);
	}

	public float getA() {
		return (float) transform.getScaleX();
	}

	public float getB() {
		return (float) transform.getShearY();
	}

	public float getC() {
		return (float) transform.getShearX();
	}

	public float getD() {
		return (float) transform.getScaleY();
	}

	public float getE() {
		return (float) transform.getTranslateX();
	}

	public float getF() {
		return (float) transform.getTranslateY();
	}

	/**
	 * @param factors
	 *            the x and y scale
	 */
	public void scale(float[] factors) {
		transform.scale(factors[0], factors[1]);
	}

	public AffineTransform toTransform() {
		return new AffineTransform(transform);
	}

	public void translate(float x, float y) {
		transform.translate(x, y);
	}
}
