// Stand-in for the maker's de.obvara.cwt library, which no registry serves.
package de.obvara.cwt.environment;

import de.obvara.cwt.image.IImage;

import java.awt.geom.AffineTransform;

/**
 * A surface to draw on, independent of the toolkit, with a transform from user space to the
 * device.
 */
public interface IGraphicsContext {

	public void drawImage(IImage image, int x, int y);

	/**
	 * @return a copy of the current transform
	 */
	public AffineTransform getTransform();

	public void setTransform(AffineTransform transform);
}
