// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.presentation.common;

import de.obvara.tools.presentation.IPresentationSupport;

/**
 * The presentation of any object (also null): its own where it has one
 * ({@link IPresentationSupport}), else the defaults set.
 */
public class PresentationWrapper implements IPresentationSupport {

	public static PresentationWrapper create(Object object) {
		return new PresentationWrapper(object);
	}

	private String defaultDescription;

	private String defaultLabel;

	private final Object object;

	protected PresentationWrapper(Object object) {
		this.object = object;
	}

	public String getDescription() {
		String description = object instanceof IPresentationSupport ? ((IPresentationSupport) object)
				.getDescription() : null;
		return description == null || description.length() == 0 ? defaultDescription : description;
	}

	public String getIconName() {
		return object instanceof IPresentationSupport ? ((IPresentationSupport) object)
				.getIconName() : null;
	}

	/**
	 * The label: the object's own, else the default label, else the string of the object.
	 */
	public String getLabel() {
		String label = object instanceof IPresentationSupport ? ((IPresentationSupport) object)
				.getLabel() : null;
		if (label == null || label.length() == 0) {
			label = defaultLabel;
		}
		return label == null ? String.valueOf(object) : label;
	}

	public String getTip() {
		String tip = object instanceof IPresentationSupport ? ((IPresentationSupport) object)
				.getTip() : null;
		return tip == null ? getDescription() : tip;
	}

	public void setDefaultDescription(String defaultDescription) {
		this.defaultDescription = defaultDescription;
	}

	public void setDefaultLabel(String defaultLabel) {
		this.defaultLabel = defaultLabel;
	}
}
