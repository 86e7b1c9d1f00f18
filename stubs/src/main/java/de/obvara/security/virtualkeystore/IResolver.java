// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.virtualkeystore;

/**
 * Points at the file where a certificate or key really lives. A relative path is relative to the
 * folder of the virtual keystore.
 */
public interface IResolver {

	/**
	 * @return the file path as given
	 */
	public String getPath();
}
