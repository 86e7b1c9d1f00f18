// Stand-in for the maker's de.obvara.cwt library, which no registry serves.
package de.obvara.cwt.environment;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * A surface to draw on, with a transformation from user space to its device space.
 */
public interface IGraphicsContext {

	public void dispose();

	/**
	 * Draw image into the rectangle rect of user space.
	 */
	public void drawImage(BufferedImage image, Rectangle2D rect);

	public AffineTransform getTransform();

	public void setTransform(AffineTransform transform);
}
