/*
 * Loads one icon in every size that EnumIconSize lists, eagerly in the constructor, and returns
 * the image for a requested size.
 */
package com.rentatix.security.app.digsig;

import de.obvara.cwt.hybrid.image.CwtHybridImage;
import de.obvara.cwt.image.IImage;
import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.graphics.ImageData;

public class SignatureStateImage {

	private String iconName;

	private IImage[] images;

	public SignatureStateImage(String iconName) {
		this.iconName = iconName;

		loadImages();
	}

	/**
	 * Uses the size's code as the array index, clamped to the array bounds; with three images, a
	 * code of 5 returns images[2] and a code of -1 returns images[0].
	 */
	public IImage getImage(EnumIconSize size) {
		int pos = size.getCode();
		if (pos < 0) {
			pos = 0;
		}
		if (pos >= images.length) {
			pos = images.length - 1;
		}
		return images[pos];
	}

	private void loadImages() {
		EnumItem[] items = EnumIconSize.META.getItems();
		images = new IImage[items.length];
		for (int i = 0; i < items.length; i++) {
			EnumIconSize itm = (EnumIconSize) items[i];
			ImageData data = SWTTools.loadImageData(iconName, getClass(),
					getClass().getClassLoader(), itm, false);
			images[i] = new CwtHybridImage(data);
		}
	}
}
