// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.authenticate;

/**
 * Gets passwords from the user when a protected resource asks for one.
 */
public interface IPasswordProvider {

	/**
	 * Ask for a password.
	 * 
	 * @return The password given, or null when the user declined
	 */
	public char[] getPassword();
}
