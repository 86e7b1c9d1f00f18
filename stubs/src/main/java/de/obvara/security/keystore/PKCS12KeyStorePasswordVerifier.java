// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.keystore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import de.obvara.swt.dialog.PasswordDialog;

/**
 * Checks a password by loading a PKCS#12 file with it into the given keystore. After a
 * successful check the keystore is loaded.
 */
public class PKCS12KeyStorePasswordVerifier implements PasswordDialog.IPasswordVerifier {

	private final File file;

	private final KeyStore keyStore;

	public PKCS12KeyStorePasswordVerifier(File file, KeyStore keyStore) {
		super();
		this.file = file;
		this.keyStore = keyStore;
	}

	/**
	 * @return true when the file loads with the password
	 */
	public boolean verify(char[] password) {
		if (keyStore == null) {
			return false;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				keyStore.load(in, password);
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
