// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.extension;

import java.io.IOException;
import java.security.cert.X509Extension;

/**
 * Shows one kind of X.509 extension.
 */
public interface IX509ExtensionHandler {

	/**
	 * @return the readable name of the extension
	 */
	public String getLabel();

	/**
	 * @return the extension's value in the given object as text, or null if it has none
	 */
	public String getStringValue(X509Extension object) throws IOException;
}
