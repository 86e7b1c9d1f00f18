// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.info;

import javax.security.auth.x500.X500Principal;

/**
 * An X.500 name as a template value: its text is the common name, or the whole name when there is
 * no common name.
 */
public class X500SimpleName {

	private final String name;

	/**
	 * @param name
	 *            an RFC 2253 name
	 */
	public X500SimpleName(String name) {
		super();
		this.name = name;
	}

	@Override
	public String toString() {
		String cn = new X500PrincipalInfo(new X500Principal(name)).getCommonName();
		return cn != null && cn.length() > 0 ? cn : name;
	}
}
