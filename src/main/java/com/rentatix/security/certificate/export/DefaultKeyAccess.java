/*
 * Wraps a private key that is already at hand so it can be used as IKeyAccess: getKey ignores the
 * password, and verifyPassword accepts any password.
 */
package com.rentatix.security.certificate.export;

import java.security.PrivateKey;

public class DefaultKeyAccess implements IKeyAccess {

	private PrivateKey key;

	public DefaultKeyAccess(PrivateKey key) {
		this.key = key;
	}

	@Override
	public PrivateKey getKey(char[] password) throws Exception {
		return key;
	}

	@Override
	public boolean verifyPassword(char[] password) {
		return true;
	}

}
