// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.virtualkeystore;

/**
 * An entry holding a certificate only.
 */
public class VirtualKeyStoreCertificateEntry extends CommonVirtualKeyStoreEntry implements
		IVirtualKeyStoreCertificateEntry {

	public VirtualKeyStoreCertificateEntry() {
		super();
	}
}
