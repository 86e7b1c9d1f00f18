// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.crypt.symmetric.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The content ciphers known for CMS enveloped data: AES in its three key sizes and triple DES.
 */
public class SymmetricCryptHandlerRegistry {

	private static final SymmetricCryptHandlerRegistry ACTIVE = new SymmetricCryptHandlerRegistry();

	public static SymmetricCryptHandlerRegistry get() {
		return ACTIVE;
	}

	private final List<ISymmetricCryptHandler> handlers = Collections.unmodifiableList(Arrays
			.<ISymmetricCryptHandler> asList( //
					new CBCCryptHandler("AES-128-CBC", "2.16.840.1.101.3.4.1.2", "AES", 128, 16), //-NLS-1$ //-NLS-2$ //-NLS-3$
					new CBCCryptHandler("AES-192-CBC", "2.16.840.1.101.3.4.1.22", "AES", 192, 16), //-NLS-1$ //-NLS-2$ //-NLS-3$
					new CBCCryptHandler("AES-256-CBC", "2.16.840.1.101.3.4.1.42", "AES", 256, 16), //-NLS-1$ //-NLS-2$ //-NLS-3$
					new CBCCryptHandler("DES-EDE3-CBC", "1.2.840.113549.3.7", "DESede", 168, 8))); //-NLS-1$ //-NLS-2$ //-NLS-3$

	public List<ISymmetricCryptHandler> getHandlers() {
		return handlers;
	}

	/**
	 * The handler of the algorithm OID or name, or null if there is none.
	 */
	public ISymmetricCryptHandler lookupHandler(String oidOrName) {
		for (ISymmetricCryptHandler handler : handlers) {
			if (handler.getAlgorithmOID().equals(oidOrName) || handler.getAlgorithmName().equals(oidOrName)) {
				return handler;
			}
		}
		return null;
	}
}
