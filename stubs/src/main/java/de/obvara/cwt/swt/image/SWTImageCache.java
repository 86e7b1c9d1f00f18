// Stand-in for the maker's de.obvara.cwt library, which no registry serves.
package de.obvara.cwt.swt.image;

import de.obvara.cwt.image.ImageCache;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * An {@link ImageCache} of {@link ISwtImage}s loaded with SWT from the class path, such as
 * "icons/ok" (.png, .gif ...) scaled to the icon size.
 */
public class SWTImageCache extends ImageCache {

	/**
	 * The image called name in one size; the SWT image is loaded for the display on first use and
	 * released with the display. Without art its SWT image is null.
	 */
	private static class ClassPathImage implements ISwtImage {

		private final String name;

		private final EnumIconSize size;

		ClassPathImage(String name, EnumIconSize size) {
			this.name = name;
			this.size = size;
		}

		public int getHeight() {
			Image image = Display.getCurrent() == null ? null : getImage(Display.getCurrent());
			return image == null ? 0 : image.getBounds().height;
		}

		public int getWidth() {
			Image image = Display.getCurrent() == null ? null : getImage(Display.getCurrent());
			return image == null ? 0 : image.getBounds().width;
		}

		public Image getImage(Device device) {
			Display display = (device instanceof Display) ? (Display) device : Display.getCurrent();
			return SWTTools.getImage(name, null, SWTImageCache.class.getClassLoader(), size,
					display, true);
		}
	}

	@Override
	protected Object createImage(String name, EnumIconSize size) {
		return new ClassPathImage(name, size);
	}
}
