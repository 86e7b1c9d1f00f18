// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.presentation;

import de.obvara.tools.attribute.Attribute;

/**
 * An object that presents itself to the user: label, tip, description and icon.
 */
public interface IPresentationSupport {

	/**
	 * The attribute key under which a change of the label is announced.
	 */
	public static final Attribute ATTR_LABEL = new Attribute("label"); //$NON-NLS-1$

	/**
	 * The attribute key under which a change of the tip is announced.
	 */
	public static final Attribute ATTR_TIP = new Attribute("tip"); //$NON-NLS-1$

	/**
	 * The attribute key under which a change of the icon is announced.
	 */
	public static final Attribute ATTR_ICON = new Attribute("icon"); //$NON-NLS-1$

	public String getDescription();

	/**
	 * The name of the icon, looked up by the user interface.
	 */
	public String getIconName();

	public String getLabel();

	public String getTip();
}
