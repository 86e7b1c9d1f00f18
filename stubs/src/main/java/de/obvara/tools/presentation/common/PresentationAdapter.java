// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.presentation.common;

import de.obvara.tools.presentation.IPresentationSupport;

/**
 * The presentation of any object: its own where it has one ({@link IPresentationSupport}), with
 * a default label where it has none.
 */
public class PresentationAdapter implements IPresentationSupport {

	/**
	 * @param defaultLabel
	 *            the label if the object gives none
	 */
	public static PresentationAdapter create(Object object, String defaultLabel) {
		return new PresentationAdapter(object, defaultLabel);
	}

	private final String defaultLabel;

	private final Object object;

	protected PresentationAdapter(Object object, String defaultLabel) {
		this.object = object;
		this.defaultLabel = defaultLabel;
	}

	public String getDescription() {
		return object instanceof IPresentationSupport ? ((IPresentationSupport) object)
				.getDescription() : null;
	}

	public String getIconName() {
		return object instanceof IPresentationSupport ? ((IPresentationSupport) object)
				.getIconName() : null;
	}

	public String getLabel() {
		String label = object instanceof IPresentationSupport ? ((IPresentationSupport) object)
				.getLabel() : null;
		return label == null || label.length() == 0 ? defaultLabel : label;
	}

	public String getTip() {
		String tip = object instanceof IPresentationSupport ? ((IPresentationSupport) object)
				.getTip() : null;
		return tip == null ? getLabel() : tip;
	}
}
