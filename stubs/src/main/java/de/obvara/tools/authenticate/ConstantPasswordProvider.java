// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.authenticate;

/**
 * Gives always the same password, without asking anybody.
 */
public class ConstantPasswordProvider implements IPasswordProvider {

	private final char[] password;

	public ConstantPasswordProvider(char[] password) {
		super();
		this.password = password;
	}

	/**
	 * A copy of the password, or null when there is none.
	 */
	public char[] getPassword() {
		return password == null ? null : password.clone();
	}
}
