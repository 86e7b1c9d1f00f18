// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate;

/**
 * One attribute of a certificate: an object identifier with its values.
 */
public interface IX509Attribute {

	/**
	 * @return a readable name of the attribute type, or the object identifier when it is unknown
	 */
	public String getLabel();

	/**
	 * @return the values as text
	 */
	public String getStringValue();

	/**
	 * @return the attribute type as dotted object identifier
	 */
	public String getType();
}
