// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation;

import de.obvara.tools.locator.ILocator;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Gives the digest of the data at a locator, read anew for each algorithm asked for.
 */
public class LocatorDigestProvider {

	private final ILocator locator;

	public LocatorDigestProvider(ILocator locator) {
		this.locator = locator;
	}

	public byte[] getDigest(String algorithm) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance(algorithm);
		try (InputStream in = locator.getInputStream()) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				digest.update(buffer, 0, n);
			}
		}
		return digest.digest();
	}

	public ILocator getLocator() {
		return locator;
	}
}
