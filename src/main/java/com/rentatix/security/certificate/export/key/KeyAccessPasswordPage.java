/*
 * Password page configured to store the entered password under "privateKeyPassword", the argument
 * KeyExporterFactory uses to unlock the private key.
 */
package com.rentatix.security.certificate.export.key;

import com.rentatix.security.certstore.certs.IDPasswordPage;

import de.obvara.tools.message.MessageBundle;

public class KeyAccessPasswordPage extends IDPasswordPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public KeyAccessPasswordPage() {
		setIdPasswordArgName("privateKeyPassword");
	}
}
