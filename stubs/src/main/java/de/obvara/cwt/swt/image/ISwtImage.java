// Stand-in for the maker's de.obvara.cwt library, which no registry serves.
package de.obvara.cwt.swt.image;

import de.obvara.cwt.image.IImage;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;

/**
 * An image that can be made into an SWT {@link Image} for a device.
 */
public interface ISwtImage extends IImage {

	/**
	 * @return the SWT image for the device; the image stays owned by this object
	 */
	public Image getImage(Device device);
}
