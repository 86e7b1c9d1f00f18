// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.ldap;

import java.util.Objects;

/**
 * The address of an LDAP directory: host, port and the base DN of its entries.
 */
public class LDAPAddress {

	public static final int DEFAULT_PORT = 389;

	private String baseDN;

	private String host;

	private int port = DEFAULT_PORT;

	public LDAPAddress() {
		super();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LDAPAddress)) {
			return false;
		}
		LDAPAddress other = (LDAPAddress) obj;
		return port == other.port && Objects.equals(host, other.host) && Objects.equals(baseDN, other.baseDN);
	}

	public String getBaseDN() {
		return baseDN;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	@Override
	public int hashCode() {
		return Objects.hash(host, port, baseDN);
	}

	public void setBaseDN(String baseDN) {
		this.baseDN = baseDN;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public String toString() {
		return "ldap://" + host + ":" + port + (baseDN == null ? "" : "/" + baseDN); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
