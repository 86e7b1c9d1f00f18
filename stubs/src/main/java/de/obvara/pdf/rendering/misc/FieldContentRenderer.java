// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.rendering.misc;

import de.obvara.cwt.environment.IGraphicsContext;
import de.obvara.pdf.pd.PDAnnotation;
import de.obvara.pdf.platform.cwt.rendering.CSPlatformRenderer;

import java.util.Map;

/**
 * Renders the widget of a form field over its page. Plain stand-in: PDFBox paints the appearance
 * of the widget with the page, so a subclass adds what it draws over it.
 */
public class FieldContentRenderer {

	/**
	 * The renderer of the appearance stream of the annotation.
	 */
	protected CSPlatformRenderer createCSRenderer(PDAnnotation annotation, Map renderingContext,
			IGraphicsContext graphicsContext) {
		return new CSPlatformRenderer(renderingContext, graphicsContext);
	}

	/**
	 * Render the annotation; the graphics context maps the page space (points) to the device.
	 */
	public void renderAnnotation(PDAnnotation annotation, Map renderingContext, IGraphicsContext graphicsContext) {
		// the appearance is painted by PDFBox with the page
	}
}
