// Stand-in for the maker's de.obvara.cwt library, which no registry serves.
package de.obvara.cwt.swt.environment;

import de.obvara.cwt.environment.IGraphicsContext;
import de.obvara.cwt.image.IImage;
import de.obvara.cwt.swt.image.ISwtImage;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * A graphics context that draws on an SWT GC; the GC stays the caller's.
 */
public class CwtSwtGraphicsContext implements IGraphicsContext {

	private final GC gc;

	private final Display display;

	private AffineTransform transform = new AffineTransform();

	public CwtSwtGraphicsContext(GC gc, Display display) {
		this.gc = gc;
		this.display = display;
	}

	public void dispose() {
	}

	public void drawImage(BufferedImage image, Rectangle2D rect) {
		Rectangle2D device = transform.createTransformedShape(rect).getBounds2D();
		ImageData data = new ImageData(image.getWidth(), image.getHeight(), 24, new PaletteData(0xFF0000, 0x00FF00, 0x0000FF));
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				data.setPixel(x, y, image.getRGB(x, y) & 0xFFFFFF);
			}
		}
		Image swtImage = new Image(display, data);
		try {
			Rectangle bounds = swtImage.getBounds();
			gc.drawImage(swtImage, 0, 0, bounds.width, bounds.height, (int) Math.round(device.getX()),
					(int) Math.round(device.getY()), (int) Math.round(device.getWidth()), (int) Math.round(device.getHeight()));
		} finally {
			swtImage.dispose();
		}
	}

	public void drawImage(IImage image, int x, int y) {
		Image swt = image instanceof ISwtImage ? ((ISwtImage) image).getImage(display) : null;
		if (swt != null) {
			java.awt.geom.Point2D point = transform.transform(new java.awt.geom.Point2D.Double(x, y), null);
			gc.drawImage(swt, (int) Math.round(point.getX()), (int) Math.round(point.getY()));
		}
	}

	public AffineTransform getTransform() {
		return new AffineTransform(transform);
	}

	public void setTransform(AffineTransform transform) {
		this.transform = new AffineTransform(transform);
	}
}
