package com.rentatix.security.certificate.export;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;

import java.security.PrivateKey;

public class KeyAccessTools {

	/**
	 * The accessor method to the private key. This is either a
	 * {@link PrivateKey} or an {@link IKeyAccess} object
	 * 
	 * @param args
	 *            The {@link IArgs} to fetch the key from
	 * @param keyArgName
	 *            The {@link IArgs} name of the private key argument
	 * @param passwordArgName
	 *            The {@link IArgs} name of the private key password argument
	 * @return A {@link PrivateKey}
	 * @throws Exception
	 *             if the key cannot be accessed
	 */
	public static PrivateKey getPrivateKey(IArgs args, String keyArgName,
			String passwordArgName) throws Exception {
		// The key argument may hold a PrivateKey or an IKeyAccess.
		Object key = args.get(keyArgName);
		if (key == null) {
			// No key argument means no key, not an error.
			return null;
		}
		if (key instanceof PrivateKey) {
			return (PrivateKey) key;
		}
		if (key instanceof IKeyAccess) {
			IKeyAccess keyAccess = (IKeyAccess) key;
			// A missing password argument is passed as null, and the IKeyAccess decides whether to
			// accept it.
			char[] passwordChars = ArgTools.getCharArray(args,
					passwordArgName, null);
			return keyAccess.getKey(passwordChars);
		}
		// Any other value type is rejected.
		throw new IllegalArgumentException("no private key");
	}
}
