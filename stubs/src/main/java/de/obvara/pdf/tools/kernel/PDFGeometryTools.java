// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.tools.kernel;

import de.obvara.pdf.cds.CDSMatrix;
import de.obvara.pdf.cds.CDSRectangle;

/**
 * Geometry in PDF user space.
 */
public class PDFGeometryTools {

	/**
	 * The bounding box of rect transformed by matrix.
	 */
	public static CDSRectangle transform(CDSMatrix matrix, CDSRectangle rect) {
		return new CDSRectangle(matrix.toTransform().createTransformedShape(rect.toRectangle()).getBounds2D());
	}

	private PDFGeometryTools() {
	}
}
