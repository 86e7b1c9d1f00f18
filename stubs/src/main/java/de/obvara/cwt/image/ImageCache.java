// Stand-in for the maker's de.obvara.cwt library, which no registry serves.
package de.obvara.cwt.image;

import de.obvara.tools.enumeration.common.EnumIconSize;

import java.util.HashMap;
import java.util.Map;

/**
 * A cache of images by name and icon size; the subclass makes an image the first time it is asked
 * for and the cache keeps it.
 */
public abstract class ImageCache {

	private final Map<String, Object> images = new HashMap<String, Object>();

	/**
	 * Make the image called name in the given size.
	 * 
	 * @return the image, or null if there is none
	 */
	protected abstract Object createImage(String name, EnumIconSize size);

	/**
	 * The image called name, such as "icons/ok", in the given size.
	 * 
	 * @return the image, or null if there is none
	 */
	public synchronized Object getImage(String name, EnumIconSize size) {
		String key = name + "#" + size.getId(); //$NON-NLS-1$
		if (!images.containsKey(key)) {
			images.put(key, createImage(name, size));
		}
		return images.get(key);
	}
}
