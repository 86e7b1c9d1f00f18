package de.obvara.tools.license;

import de.obvara.tools.message.MessageBundle;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.crypto.Cipher;

public final class LicenseTools {

	final static protected String ALGORITHM = "RSA";

	/**
	 * Maps a product id to its single LicenseUse, so usage is shared by every product object with
	 * the same id. Guarded by getLicenseUse.
	 */
	private static final Map licenseUseMap = new HashMap();

	static private final MessageBundle Msg = PACKAGE.Messages;

	static private final Logger Log = PACKAGE.Log;

	final public static int DEFAULTPERMINUTE = 10;

	/**
	 * Check any license associated to <code>product</code>.
	 * 
	 * Throw {@link LicenseException} if license state of the whole product is
	 * not authorized.
	 * 
	 * @param product
	 *            the product
	 * 
	 * @throws LicenseException
	 */
	static public void checkLicense(LicenseProduct product) throws LicenseException {
		// Uses the aggregate state over all licenses of the product, so one authorized license is
		// enough.
		if (getLicenseState(product).isNotAuthorized()) {
			throw new LicenseException(product.getName() + " not licensed");
		}
	}

	/**
	 * Decrypt bytes with a key (RSA)
	 * 
	 * @param data
	 * @param key
	 * @return the decrypted bytes or null if data or key is null
	 * @throws LicenseException
	 */
	public static synchronized byte[] decrypt(byte[] data, Key key) throws LicenseException {
		if (data == null) {
			return null;
		}
		if (key == null) {
			return null;
		}
		try {
			Cipher cipher;

			cipher = Cipher.getInstance(ALGORITHM + "/NONE/PKCS1PADDING");

			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] result = cipher.doFinal(data);
			return result;
		} catch (Exception e) {
			throw new LicenseException(e.getMessage(), e);
		}
	}

	/**
	 * Encrypt bytes with a key (RSA)
	 * 
	 * @param data
	 * @param key
	 * @return the encrypted bytes or null if data or key is null
	 * @throws LicenseException
	 */
	public static byte[] encrypt(byte[] data, Key key) throws LicenseException {
		if (data == null) {
			return null;
		}
		if (key == null) {
			return null;
		}

		try {

			Cipher cipher = Cipher.getInstance(ALGORITHM + "/NONE/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);

			byte[] result = cipher.doFinal(data);
			return result;

		} catch (Exception e) {
			throw new LicenseException(e.getMessage(), e);
		}
	}

	/**
	 * Returns the licenseproperties found for given <code>product</code> and
	 * property <code>id</code>.
	 * 
	 * 
	 * @param product
	 * @param id
	 * @return
	 */
	static public LicenseProperty[] getLicenseProperties(LicenseProduct product, String id) {
		License[] licenses = getLicenses(product);
		List result = new ArrayList();
		// Licenses without the property are skipped; the result is empty, never null, when none
		// match.
		for (int i = 0; i < licenses.length; i++) {
			LicenseProperty property = licenses[i].getProperty(id);
			if (property != null) {
				result.add(property);
			}
		}
		return (LicenseProperty[]) result.toArray(new LicenseProperty[result.size()]);
	}

	/**
	 * Returns the maximum license property value found for given
	 * <code>product</code> and property <code>id</code>.
	 * 
	 * @param product
	 * @param id
	 * @return Maximum license property value or "null"
	 */
	static public LicenseProperty getLicensePropertyMax(LicenseProduct product, String id) {
		License[] licenses = getLicenses(product);
		LicenseProperty result = null;
		// Only authorized licenses take part. An unlimited property wins at once; otherwise the
		// highest canonical value wins, and on a tie the first one found is kept. Returns null if
		// no license has the property.
		for (int i = 0; i < licenses.length; i++) {
			LicenseProperty property = licenses[i].getProperty(id);
			if (property != null) {
				if (property.isUnlimited()) {
					return property;
				}
				float fLimit = property.getCanonicalValue();
				if (result == null) {
					result = property;
				} else if (fLimit > result.getCanonicalValue()) {
					result = property;
				}
			}
		}
		return result;
	}

	/**
	 * Returns any {@link License} found for the given <code>product</code>.
	 * Those {@link License}s whose state for the product is not authorized
	 * will not be put into the result array.
	 * 
	 * 
	 * @param product
	 * @return
	 */
	static public License[] getLicenses(LicenseProduct product) {
		License[] licenses = LicenseRepository.get().getLicenses(product);
		List result = new ArrayList();
		for (int i = 0; i < licenses.length; i++) {
			License license = licenses[i];
			// Unauthorized licenses are dropped here, so every caller of this method sees only
			// usable licenses.
			if (!license.getState(product).isNotAuthorized()) {
				result.add(license);
			}
		}
		return (License[]) result.toArray(new License[result.size()]);
	}

	/**
	 * Get the LicenseState for given <code>product</code>.
	 * 
	 * @return
	 */
	static public EnumLicenseState getLicenseState(LicenseProduct product) {
		// Starts at NA and keeps the highest state in EnumLicenseState order, so the best license
		// decides. Reordering the enum constants changes the result. A null product or no licenses
		// yields NA.
		EnumLicenseState result = EnumLicenseState.NA;
		if (product == null) {
			return result;
		}
		License[] licenses = LicenseRepository.get().getLicenses(product);
		for (int i = 0; i < licenses.length; i++) {
			License license = licenses[i];
			EnumLicenseState state = license.getState(product);
			if (result.compareTo(state) < 0) {
				result = state;
			}
		}
		return result;
	}

	static public EnumLicenseState getLicenseState(LicenseProduct product, String propertyId, String propertyValue) {
		License[] licenses = LicenseRepository.get().getLicenses(product);
		// Only licenses whose property equals propertyValue count. If none match, the result is
		// INVALID rather than NA.
		EnumLicenseState result = EnumLicenseState.INVALID;
		for (int i = 0; i < licenses.length; i++) {
			License license = licenses[i];
			String value = license.getPropertyValue(propertyId);
			if ((value != null) && value.equals(propertyValue)) {
				EnumLicenseState state = license.getState(product);
				if (result.compareTo(state) < 0) {
					result = state;
				}
			}
		}
		return result;
	}

	/**
	 * Creates the LicenseUse on first request and returns the same instance afterwards.
	 */
	static synchronized public LicenseUse getLicenseUse(LicenseProduct product) {
		String id = product.getId();
		LicenseUse use = (LicenseUse) licenseUseMap.get(id);
		if (use == null) {
			use = new LicenseUse(product);
			licenseUseMap.put(id, use);
		}
		return use;
	}

	/**
	 * Load a string into a byte array.
	 * 
	 * @param string
	 *            String to be converted
	 * @return byte array
	 */
	public static byte[] toBytes(String string) {
		try {
			return (null == string) ? null : string.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// should never occur
			return null;
		}
	}

	/**
	 * Generate a String from a byte array
	 * 
	 * @param bytes
	 *            byte[] to generate the String for
	 * @return String
	 */
	public static String toString(byte[] bytes) {
		try {
			// A null array yields an empty string, while toBytes maps null to null.
			return (null == bytes) ? "" : new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// should never occur
			return null;
		}
	}

	/**
	 * Withdraw tokens from the {@link LicenseUseProperty} associated with
	 * <code>product</code> and <code>id</code>.
	 * 
	 * @param product
	 *            The product to withdraw a token for
	 * @param id
	 * @param count
	 * @param max
	 * @param unit
	 * 
	 * @throws LicenseException
	 */
	static public void withdraw(LicenseProduct product, String id, int count, int max, LicensePropertyUnit unit)
			throws LicenseException {
		// count is passed on as the multiplier of LicenseUse.withdraw.
		getLicenseUse(product).withdraw(id, count, max, unit);
	}

	private LicenseTools() {
		super();
	}

}
