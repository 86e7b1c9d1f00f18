/*
 * Loads one hybrid image for every item of EnumIconSize when constructed, then returns them by
 * size code, clamping codes outside the array to its first or last entry.
 */
package com.rentatix.security.app.validation;

import de.obvara.cwt.hybrid.image.CwtHybridImage;
import de.obvara.cwt.image.IImage;
import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.graphics.ImageData;

public class SignatureStateImage {

	private String iconName;

	private IImage[] images;

	public SignatureStateImage(String icon) {
		super();
		// Must be set before loadImages runs, because loadImages reads iconName to find each
		// size's image data.
		this.iconName = icon;
		loadImages();
	}

	/**
	 * 
	 * @param size
	 * @return the corresponding image
	 */
	public IImage getImage(EnumIconSize size) {
		int ordinal = size.getCode();

		// min
		if (ordinal < 0) {
			ordinal = 0;
		}

		// max
		if (ordinal >= images.length) {
			// For example, code 7 with five loaded images clamps to index 4.
			ordinal = images.length - 1;
		}
		return images[ordinal];
	}

	/**
	 * Load the images for all icon sizes
	 */
	private void loadImages() {
		EnumItem[] items = EnumIconSize.META.getItems();
		images = new IImage[items.length];
		for (int i = 0; i < items.length; i++) {
			EnumIconSize size = (EnumIconSize) items[i];
			ImageData data = SWTTools.loadImageData(iconName, getClass(),
					getClass().getClassLoader(), size, false);
			images[i] = new CwtHybridImage(data);
		}
	}
}
