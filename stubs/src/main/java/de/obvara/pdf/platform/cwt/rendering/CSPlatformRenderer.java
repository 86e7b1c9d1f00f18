// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.platform.cwt.rendering;

import de.obvara.cwt.environment.IGraphicsContext;
import de.obvara.pdf.content.CSException;
import de.obvara.pdf.content.CSOperation;

import java.util.Map;

/**
 * Renders the operations of a content stream onto a graphics context. Plain stand-in: the pages
 * and their appearances are painted by PDFBox, so the operations it gets paint nothing here.
 */
public class CSPlatformRenderer {

	private final Map<?, ?> renderingContext;

	private final IGraphicsContext graphicsContext;

	public CSPlatformRenderer(Map<?, ?> renderingContext, IGraphicsContext graphicsContext) {
		this.renderingContext = renderingContext;
		this.graphicsContext = graphicsContext;
	}

	public IGraphicsContext getGraphicsContext() {
		return graphicsContext;
	}

	public Map<?, ?> getRenderingContext() {
		return renderingContext;
	}

	/**
	 * Paint an XObject (operator Do).
	 */
	protected void render_Do(CSOperation operation) throws CSException {
		// painted by PDFBox with the page
	}
}
