// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.virtualkeystore;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.Map;

import de.obvara.security.certificate.IX509Certificate;

/**
 * Base of the virtual keystore entries: alias, trust flag, properties and the resolver of the
 * certificate. The certificate is read once and then kept.
 */
public abstract class CommonVirtualKeyStoreEntry implements IVirtualKeyStoreEntry {

	private String alias;

	private IX509Certificate certificate;

	private ICertificateResolver certificateResolver;

	private IVirtualKeyStore keyStore;

	private final Map<String, String> properties = new LinkedHashMap<String, String>();

	private boolean trusted = false;

	protected CommonVirtualKeyStoreEntry() {
		super();
	}

	public String getAlias() {
		return alias;
	}

	/**
	 * @throws IOException
	 *             when the entry has no certificate resolver
	 */
	public synchronized IX509Certificate getCertificate() throws IOException,
			GeneralSecurityException {
		if (certificate == null) {
			if (certificateResolver == null) {
				throw new IOException("entry '" + alias + "' has no certificate resolver"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			certificate = certificateResolver.getCertificate(keyStore);
		}
		return certificate;
	}

	public ICertificateResolver getCertificateResolver() {
		return certificateResolver;
	}

	/**
	 * @return the keystore the entry belongs to, or null
	 */
	public IVirtualKeyStore getKeyStore() {
		return keyStore;
	}

	public synchronized Map<String, String> getProperties() {
		return new LinkedHashMap<String, String>(properties);
	}

	public synchronized String getProperty(String key) {
		return properties.get(key);
	}

	public boolean isTrusted() {
		return trusted;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public synchronized void setCertificateResolver(ICertificateResolver certificateResolver) {
		this.certificateResolver = certificateResolver;
		this.certificate = null;
	}

	/**
	 * Bind the entry to the keystore that resolves its relative paths.
	 */
	public synchronized void setKeyStore(IVirtualKeyStore keyStore) {
		this.keyStore = keyStore;
		this.certificate = null;
	}

	/**
	 * @param value
	 *            null removes the property
	 */
	public synchronized void setProperty(String key, String value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
	}

	public void setTrusted(boolean trusted) {
		this.trusted = trusted;
	}
}
