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
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Display;

/**
 * A graphics context on an SWT {@link GC}.
 */
public class SWTGraphicsContext implements IGraphicsContext {

	private final GC gc;

	private AffineTransform transform;

	public SWTGraphicsContext(GC gc, AffineTransform transform) {
		this.gc = gc;
		setTransform(transform);
	}

	public void dispose() {
		// the GC stays the caller's
	}

	/**
	 * Draw image into the rectangle rect of user space; the GC's transform places it.
	 */
	public void drawImage(BufferedImage image, Rectangle2D rect) {
		new CwtSwtGraphicsContext(gc, (Display) gc.getDevice()).drawImage(image, rect);
	}

	public void drawImage(IImage image, int x, int y) {
		Image swt = image instanceof ISwtImage ? ((ISwtImage) image).getImage(gc.getDevice()) : null;
		if (swt != null) {
			gc.drawImage(swt, x, y);
		}
	}

	public AffineTransform getTransform() {
		return new AffineTransform(transform);
	}

	public void setTransform(AffineTransform transform) {
		this.transform = new AffineTransform(transform);
		Transform swt = new Transform(gc.getDevice(), (float) transform.getScaleX(), (float) transform.getShearY(),
				(float) transform.getShearX(), (float) transform.getScaleY(), (float) transform.getTranslateX(),
				(float) transform.getTranslateY());
		try {
			gc.setTransform(swt);
		} finally {
			swt.dispose();
		}
	}
}
