package com.rentatix.claptz.common.widget.swt;

import com.rentatix.claptz.common.widget.IWidgetDefinition;

import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.reflect.IClassLoaderSupport;
import de.obvara.tools.swt.SWTTools;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * The images of widget definitions: the icon named by a definition, loaded through the class
 * loader of the instrument that declares it. Images are shared by the widgets of a display and
 * released with it; callers do not dispose them.
 */
public final class SWTWidgetTools {

	private static final Map<String, Image> DISABLED = new HashMap<String, Image>();

	/**
	 * The icon of the definition at the size, or null when it names none or none is found.
	 * 
	 * @param menu
	 *            true for an image shown in a menu; menus and other widgets share the same images
	 */
	public static Image getImage(IWidgetDefinition definition, EnumIconSize size, Display display, boolean menu) {
		String iconName = definition.getIconName();
		if (iconName == null || iconName.length() == 0) {
			return null;
		}
		ClassLoader loader = definition instanceof IClassLoaderSupport
				? ((IClassLoaderSupport) definition).getClassLoader()
				: null;
		return SWTTools.getImage(iconName, null, loader, size, display, true);
	}

	/**
	 * The greyed icon of the definition, made once from its image.
	 */
	public static synchronized Image getImageDisabled(IWidgetDefinition definition, EnumIconSize size,
			Display display, boolean menu) {
		Image image = getImage(definition, size, display, menu);
		if (image == null) {
			return null;
		}
		String key = definition.getIconName() + "/" + size; //$NON-NLS-1$
		Image disabled = DISABLED.get(key);
		if (disabled == null || disabled.isDisposed()) {
			disabled = new Image(image.getDevice(), image, SWT.IMAGE_DISABLE);
			DISABLED.put(key, disabled);
		}
		return disabled;
	}

	private SWTWidgetTools() {
	}
}
