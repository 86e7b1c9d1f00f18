// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.signature.attribute;

import java.io.IOException;

/**
 * The attributes of a signature by object identifier.
 */
public interface IAttributeMap {

	/**
	 * The attribute with the object identifier, read into its type (such as
	 * {@link ISigningCertificateAttribute}), or null if the signature has none.
	 * 
	 * @throws IOException
	 *             if the attribute cannot be read
	 */
	public Object get(String oid) throws IOException;
}
