// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.authenticate;

/**
 * Gets credentials, usually by asking the user, when a server asks for authentication.
 */
public interface ICredentialProvider {

	/**
	 * Ask for a credential.
	 * 
	 * @return The credential given, or null when the user declined
	 */
	public ICredential getCredential();
}
