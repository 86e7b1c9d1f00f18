// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.enumeration;

/**
 * A choice of a {@link Domain}: an object (such as an id, may be null) and the label shown for
 * it.
 */
public class DomainItem {

	private final Domain domain;

	private String label;

	private final Object object;

	DomainItem(Domain domain, Object object) {
		this.domain = domain;
		this.object = object;
	}

	/**
	 * The label shown: the one set, else the string of the object.
	 */
	public String getLabel() {
		return label == null ? String.valueOf(object) : label;
	}

	public Object getObject() {
		return object;
	}

	/**
	 * Make this the default choice of its domain.
	 */
	public void setDefault() {
		domain.setDefault(this);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return getLabel();
	}
}
