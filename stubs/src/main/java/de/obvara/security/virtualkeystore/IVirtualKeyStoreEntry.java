// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.virtualkeystore;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Map;

import de.obvara.security.certificate.IX509Certificate;

/**
 * One entry of a virtual keystore: an alias, a trust flag, free string properties and the
 * certificate it refers to.
 */
public interface IVirtualKeyStoreEntry {

	/**
	 * @return the alias, null until the entry is added to a keystore
	 */
	public String getAlias();

	public IX509Certificate getCertificate() throws IOException, GeneralSecurityException;

	/**
	 * @return a copy of the properties
	 */
	public Map<String, String> getProperties();

	public String getProperty(String key);

	public boolean isTrusted();

	public void setProperty(String key, String value);

	public void setTrusted(boolean trusted);
}
