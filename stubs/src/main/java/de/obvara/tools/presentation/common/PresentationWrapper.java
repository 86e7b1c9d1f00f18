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

	private String description;

	private String iconName;

	private String label;

	private String tip;

	protected PresentationWrapper(Object object) {
		this.object = object;
	}

	public String getDescription() {
		if (description != null) {
			return description;
		}
		String description = object instanceof IPresentationSupport ? ((IPresentationSupport) object)
				.getDescription() : null;
		return description == null || description.length() == 0 ? defaultDescription : description;
	}

	public String getIconName() {
		if (iconName != null) {
			return iconName;
		}
		return object instanceof IPresentationSupport ? ((IPresentationSupport) object)
				.getIconName() : null;
	}

	/**
	 * The label: the object's own, else the default label, else the string of the object.
	 */
	public String getLabel() {
		if (label != null) {
			return label;
		}
		String label = object instanceof IPresentationSupport ? ((IPresentationSupport) object)
				.getLabel() : null;
		if (label == null || label.length() == 0) {
			label = defaultLabel;
		}
		return label == null ? String.valueOf(object) : label;
	}

	public String getTip() {
		if (tip != null) {
			return tip;
		}
		String tip = object instanceof IPresentationSupport ? ((IPresentationSupport) object)
				.getTip() : null;
		return tip == null ? getDescription() : tip;
	}

	/**
	 * Set the description shown in place of the object's own; likewise the other setters.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public void setDefaultDescription(String defaultDescription) {
		this.defaultDescription = defaultDescription;
	}

	public void setDefaultLabel(String defaultLabel) {
		this.defaultLabel = defaultLabel;
	}
}
