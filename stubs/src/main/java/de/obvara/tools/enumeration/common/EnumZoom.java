// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.enumeration.common;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;

/**
 * How a view scales its content: keep the current scale, a scale of the user's choice, or fit
 * the page to the view (whole, by width or by height).
 */
public class EnumZoom extends EnumItem {

	public static final EnumMeta META = getMeta(EnumZoom.class);

	public static final EnumZoom Current = new EnumZoom("current"); //$NON-NLS-1$

	public static final EnumZoom Custom = new EnumZoom("custom"); //$NON-NLS-1$

	public static final EnumZoom FitPage = new EnumZoom("fitPage"); //$NON-NLS-1$

	public static final EnumZoom FitPageHorizontal = new EnumZoom("fitPageHorizontal"); //$NON-NLS-1$

	public static final EnumZoom FitPageVertical = new EnumZoom("fitPageVertical"); //$NON-NLS-1$

	protected EnumZoom(String id) {
		super(id);
	}
}
