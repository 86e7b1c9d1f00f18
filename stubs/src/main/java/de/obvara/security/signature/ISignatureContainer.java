// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.signature;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.locator.ILocatorSupport;

/**
 * A container of signatures found in a document, such as a PKCS#7 object or a PDF signature field.
 * It carries attributes and the locator it was read from.
 */
public interface ISignatureContainer extends IAttributeSupport, ILocatorSupport {

	/**
	 * The number of signatures in the container.
	 */
	public int getSize();

	/**
	 * Whether the container is kept apart from the document it signs.
	 */
	public boolean isDetached();

	/**
	 * The object the container is read from (such as the CMS of a PKCS#7 signature), or null.
	 */
	public Object getImpl();
}
