// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.authenticate;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Holder of the active credential provider. Until one is set, nobody is asked and no
 * credential is given. Once a provider is set, network connections of the Java runtime that a
 * server or proxy asks to authenticate get the user name and password of a
 * {@link PasswordCredential} from it.
 */
public final class CredentialProvider {

	private static final ICredentialProvider NONE = new ICredentialProvider() {
		public ICredential getCredential() {
			return null;
		}
	};

	private static ICredentialProvider ACTIVE = NONE;

	private static boolean authenticatorInstalled;

	private CredentialProvider() {
	}

	public static synchronized ICredentialProvider get() {
		return ACTIVE;
	}

	/**
	 * Make provider the active one; null restores the provider that asks nobody.
	 */
	public static synchronized void set(ICredentialProvider provider) {
		ACTIVE = provider == null ? NONE : provider;
		if (!authenticatorInstalled) {
			authenticatorInstalled = true;
			Authenticator.setDefault(new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					ICredential credential = get().getCredential();
					if (credential instanceof PasswordCredential) {
						PasswordCredential password = (PasswordCredential) credential;
						return new PasswordAuthentication(password.getUsername(), password.getPassword());
					}
					return null;
				}
			});
		}
	}
}
