// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.crypt;

/**
 * The encryption of a document: the algorithm version and the security handler that provides the
 * key.
 */
public interface ISystemSecurityHandler {

	public ISecurityHandler getSecurityHandler();

	public void setSecurityHandler(ISecurityHandler handler);
}
