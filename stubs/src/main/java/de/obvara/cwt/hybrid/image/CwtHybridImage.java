// Stand-in for the maker's de.obvara.cwt library, which no registry serves.
package de.obvara.cwt.hybrid.image;

import de.obvara.cwt.image.IImage;
import de.obvara.cwt.swt.image.ISwtImage;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * An image on image data that makes an SWT image for each device asked. Without data (the image
 * was not found) it is empty and makes no SWT image.
 */
public class CwtHybridImage implements IImage, ISwtImage {

	private final ImageData data;

	private final Map<Device, Image> images = new HashMap<Device, Image>();

	public CwtHybridImage(ImageData data) {
		this.data = data;
	}

	public int getHeight() {
		return data == null ? 0 : data.height;
	}

	public synchronized Image getImage(Device device) {
		if (data == null) {
			return null;
		}
		Image image = images.get(device);
		if (image == null || image.isDisposed()) {
			image = new Image(device, data);
			images.put(device, image);
		}
		return image;
	}

	public int getWidth() {
		return data == null ? 0 : data.width;
	}
}
