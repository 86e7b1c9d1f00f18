// Stand-in for the maker's de.obvara.cwt library, which no registry serves.
package de.obvara.cwt.environment;

import de.obvara.cwt.image.IImage;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * A surface to draw on, independent of the toolkit, with a transform from user space to the
 * device.
 */
public interface IGraphicsContext {

	public void dispose();

	public void drawImage(IImage image, int x, int y);

	/**
	 * Draw image into the rectangle rect of user space.
	 */
	public void drawImage(BufferedImage image, Rectangle2D rect);

	/**
	 * @return a copy of the current transform
	 */
	public AffineTransform getTransform();

	public void setTransform(AffineTransform transform);
}
