// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.authenticate;

/**
 * A user name with its password.
 */
public class PasswordCredential implements ICredential {

	private final char[] password;

	private final String username;

	public PasswordCredential(String username, char[] password) {
		this.username = username;
		this.password = password == null ? new char[0] : password.clone();
	}

	/**
	 * A copy of the password.
	 */
	public char[] getPassword() {
		return password.clone();
	}

	public String getUsername() {
		return username;
	}

	@Override
	public String toString() {
		return "PasswordCredential " + username; //$NON-NLS-1$
	}
}
