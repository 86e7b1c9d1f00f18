// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.keystore.ldap;

import de.obvara.security.ldap.LDAPAddress;

import java.security.cert.CertStoreParameters;

/**
 * The parameters of the "LDAP" cert store of the provider "obvara": the directory's address.
 */
public class LDAPCertStoreParameters implements CertStoreParameters {

	private final LDAPAddress address;

	public LDAPCertStoreParameters(LDAPAddress address) {
		this.address = address;
	}

	@Override
	public Object clone() {
		return new LDAPCertStoreParameters(address);
	}

	public LDAPAddress getAddress() {
		return address;
	}
}
