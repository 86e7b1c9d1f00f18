// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.platform.cwt.rendering;

import de.obvara.cwt.environment.IGraphicsContext;
import de.obvara.pdf.content.CSException;
import de.obvara.pdf.content.CSOperation;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Renders content onto a graphics context. The pages and their appearances are painted by PDFBox:
 * the operations of a page paint nothing here, a form is rendered by PDFBox in its bounding box at
 * the context's scale and the context draws the picture there.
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

	/**
	 * Render the form content, whose resources are resources.
	 */
	public void process(PDFormXObject content, PDResources resources) throws CSException {
		PDRectangle box = content.getBBox();
		if (box == null || box.getWidth() <= 0 || box.getHeight() <= 0) {
			return;
		}
		if (content.getResources() == null) {
			content.setResources(resources);
		}
		float scale = (float) Math.max(0.01, Math.hypot(graphicsContext.getTransform().getScaleX(),
				graphicsContext.getTransform().getShearY()));
		try (PDDocument doc = new PDDocument()) {
			PDPage page = new PDPage(new PDRectangle(box.getWidth(), box.getHeight()));
			doc.addPage(page);
			try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
				cs.transform(org.apache.pdfbox.util.Matrix.getTranslateInstance(-box.getLowerLeftX(), -box.getLowerLeftY()));
				cs.drawForm(content);
			}
			BufferedImage image = new PDFRenderer(doc).renderImage(0, scale);
			// the picture's top row is the top of the box, wherever the context puts it
			graphicsContext.drawImage(image, new Rectangle2D.Float(box.getLowerLeftX(), box.getLowerLeftY(),
					box.getWidth(), box.getHeight()));
		} catch (IOException e) {
			throw new CSException(e.getMessage());
		}
	}
}
