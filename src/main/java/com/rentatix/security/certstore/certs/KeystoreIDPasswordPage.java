/*
 * Password page for the keystore wizard; it stores its input under the "idPassword" argument and
 * stays hidden unless the wizard's keystore facade exists and reports that a key password is
 * needed.
 */
package com.rentatix.security.certstore.certs;

import com.rentatix.security.certstore.certs.keystore.KeystoreWizard;

import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.tools.message.MessageBundle;

public class KeystoreIDPasswordPage extends IDPasswordPage {

	static private final MessageBundle Msg = PACKAGE.Messages;

	public KeystoreIDPasswordPage() {
		super();
		setIdPasswordArgName("idPassword");
	}

	@Override
	public KeystoreWizard getWizard() {
		return (KeystoreWizard) super.getWizard();
	}

	@Override
	public boolean isHidden() {
		KeyStoreFacade facade = getWizard().getFacade();
		// A missing facade hides the page, so no password is asked before a keystore is known.
		if (facade == null || !facade.needsKeyPassword()) {
			return true;
		}
		return super.isHidden();
	}
}
