// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.infoset;

/**
 * An element of a configuration information set (such as an XML element).
 */
public interface IElement {

	/**
	 * The value of the attribute, or null.
	 */
	public String attributeValue(String name);

	/**
	 * The value of the attribute, or defaultValue if it is absent.
	 */
	public String attributeValue(String name, String defaultValue);

	/**
	 * The first child element of the name, or null.
	 */
	public IElement element(String name);
}
