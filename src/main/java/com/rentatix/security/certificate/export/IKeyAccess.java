/*
 * Gives access to a private key on demand with a password, plus a separate password check.
 */
package com.rentatix.security.certificate.export;

import java.security.PrivateKey;

public interface IKeyAccess {

	public PrivateKey getKey(char[] password) throws Exception;

	public boolean verifyPassword(char[] password);
}
