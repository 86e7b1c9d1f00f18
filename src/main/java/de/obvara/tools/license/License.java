package de.obvara.tools.license;

import de.obvara.tools.encoding.Base64;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.string.StringTools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Format;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A public accessible data object for license information.
 * <p>
 * A license is a set of product information and cryptography material. The cryptography part allows
 * to validate the contents (hence the license) without giving away the secret.
 * <p>
 * <em> This class is low level for implementation use cases.</em> Please use a <code>LicenseProduct</code> and its validation mechanisms for general use.
 */
public final class License {

	/** <code>null object</code> for an unsupported license. */
	protected static final License NA = new License();

	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String TYPE_TEST = "test";
	public static final String TYPE_FULL = "full";

	protected static final String AUTH_SUCCESS = "success";
	protected static final String AUTH_NONE = "none";
	protected static final String AUTH_FAILED = "failed";

	private static MessageDigest MD;

	/**
	 * Create a dateformat that is used for serializing dates within the license cryptography.
	 * 
	 * @return A dateformat to be used during licence creation and validation
	 */
	public static final Format getDateFormat() {
		return new LicenseDateFormat();
	}

	private static final Format DATEFORMAT = getDateFormat();

	protected static int getMajorVersion(String v) {
		if (v == null) {
			return -1;
		}
		String[] parts = v.split("\\.", 2);
		try {
			return Integer.parseInt(parts[0]);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Answer a message digest facility
	 * 
	 * @return
	 * @throws LicenseException
	 */
	private static MessageDigest getMD() throws LicenseException {
		if (MD == null) {
			try {
				MD = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				throw new LicenseException("message digest unavailable");
			}
		}
		return MD;
	}

	private int licenseVersion = 0;

	private String productId;

	private String productVersion;

	private String type;

	private Date validFrom;

	private Date validTo;

	private List<LicenseProperty> properties = new ArrayList<LicenseProperty>();

	private String ownerKey;

	private int quantity = 1;

	private byte[] key;

	private LicenseRepository repository;

	private String authentication = null;

	/**
	 * Trigger an authentication of the current version against the current cryptographic material. Should only be called
	 * if all license data have been assigned.
	 * 
	 * @throws LicenseException
	 * 
	 */
	protected void authenticate() throws LicenseException {
		if (repository == null) {
			authentication = AUTH_FAILED;
		} else {
			byte[] calculatedHash = createHash();
			byte[] decryptedKey = decryptKey();
			if (!Arrays.equals(decryptedKey, calculatedHash)) {
				authentication = AUTH_FAILED;
			} else {
				authentication = AUTH_SUCCESS;
			}
		}
	}

	/**
	 * Compare the validity of this version against another license.
	 * <p>
	 * Valid licenses are ordered before invalid licenses. If the given license is a full license with a newer major
	 * product version, it is assumed to be "bigger".
	 * 
	 * @param obj
	 *          other license
	 * @return <code>1</code> if an "worse" instance is given, <code>-1</code> if a "better" instance is given.
	 */
	public int compareTo(Object obj) {
		License lic = (License) obj;
		if (lic.isValid()) {
			if (!isValid())
				return -1;
		} else {
			if (isValid())
				return 1;
		}
		if (lic.isTypeFull()) {
			if (getMajorVersion(lic.getProductVersion()) > getMajorVersion(getProductVersion())) {
				return -1;
			}
			return 1;
		}
		return 1;
	}

	/**
	 * Create a hash representation for the license.
	 * 
	 */
	public byte[] createHash() throws LicenseException {
		StringBuilder sb = new StringBuilder();
		sb.append(getProductId());
		sb.append(";");
		sb.append(getProductVersion());
		sb.append(";");
		sb.append(getType());
		sb.append(";");
		sb.append(getValidFromString());
		sb.append(";");
		sb.append(getValidToString());
		sb.append(";");
		sb.append(getQuantity());
		sb.append(";");
		sb.append(getOwnerKey());
		sb.append(";");
		for (Iterator it = properties.iterator(); it.hasNext();) {
			LicenseProperty property = (LicenseProperty) it.next();
			sb.append(property.getNameValueUnitString());
			sb.append(";");
		}
		return createHash(StringTools.toByteArray(sb.toString()));
	}

	/**
	 * Create a synchronized message digest for a certain data block.
	 * 
	 */
	protected synchronized byte[] createHash(byte[] data) throws LicenseException {
		MessageDigest md = getMD();
		md.reset();
		md.update(data);
		return md.digest();
	}

	/**
	 * Decrypt a stored key from its current envelope. The method delegates the decryption to the repository the license
	 * is part of.
	 * 
	 */
	protected byte[] decryptKey() throws LicenseException {
		return getRepository().decryptLicenseKey(getKey());
	}

	/**
	 * Check if the given contents have the same "meaning" as the current ones.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof License))
			return false;
		License lic = (License) obj;
		if (!productId.equals(lic.productId))
			return false;
		if (!productVersion.equals(lic.productVersion))
			return false;
		if (!type.equals(lic.type))
			return false;
		if (validFrom == null && lic.validFrom != null)
			return false;
		if (validFrom != null && !validFrom.equals(lic.validFrom))
			return false;
		if (validTo == null && lic.validTo != null)
			return false;
		if (validTo != null && !validTo.equals(lic.validTo))
			return false;
		if (quantity != lic.quantity)
			return false;
		if (!ownerKey.equals(lic.ownerKey))
			return false;
		if (properties.size() != lic.properties.size()) {
			return false;
		}
		Iterator i1 = properties.iterator();
		Iterator i2 = lic.properties.iterator();
		while (i1.hasNext()) {
			LicenseProperty o1 = (LicenseProperty) i1.next();
			LicenseProperty o2 = (LicenseProperty) i2.next();
			if (!o1.equals(o2)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return The encrypted hash of the license contents.
	 */
	public byte[] getKey() {
		return key;
	}

	/**
	 * @return The encrypted hash of the license contents as a String representation.
	 */
	public String getKeyString() {
		byte[] key = getKey();
		if (key == null) {
			return "";
		}
		return StringTools.toString(Base64.encode(key));
	}

	/**
	 * @return The version of the license.
	 */
	public int getLicenseVersion() {
		return licenseVersion;
	}

	/**
	 * @return The owner key of the license.
	 */
	public String getOwnerKey() {
		return ownerKey;
	}

	/**
	 * @return The product id for which the license is valid.
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * @return The product version for which the license is valid.
	 */
	public String getProductVersion() {
		return productVersion;
	}

	/**
	 * @return The product version for which the license is valid as a String representation.
	 */
	public String getProductVersionString() {
		return String.valueOf(productVersion);
	}

	/**
	 * @return The additional properties of the license.
	 */
	public List getProperties() {
		return new ArrayList(properties);
	}

	/**
	 * @return The additional properties of the license as a (more or less) readable String representation.
	 */
	public String getPropertiesString() {
		StringBuilder sb = new StringBuilder();
		for (Iterator it = properties.iterator(); it.hasNext();) {
			LicenseProperty property = (LicenseProperty) it.next();
			sb.append(property.getNameValueUnitString());
			String optionsString = property.getOptionsString();
			if (!StringTools.isEmpty(optionsString)) {
				sb.append("|");
				sb.append(optionsString);
			}
			sb.append("; ");
		}
		return sb.toString();
	}

	/**
	 * Answer the property with the given name.
	 * 
	 * @param name
	 *          the name of the requested property.
	 */
	public LicenseProperty getProperty(String name) {
		for (Iterator it = properties.iterator(); it.hasNext();) {
			LicenseProperty licenseProperty = (LicenseProperty) it.next();
			if (licenseProperty.getName().equals(name)) {
				return licenseProperty;
			}
		}
		return null;
	}

	/**
	 * Answer the property value with the given name.
	 * 
	 * @param name
	 *          the name of the requested property.
	 */
	public String getPropertyValue(String name) {
		LicenseProperty property = getProperty(name);
		if (property == null) {
			return null;
		}
		return property.getValue();
	}

	/**
	 * @return The actual quantity information, defaults to 1.
	 */
	public int getQuantity() {
		return quantity;
	}

	/**
	 * @return The actual quantity information as a String representation.
	 */
	public String getQuantityString() {
		return String.valueOf(getQuantity());
	}

	/**
	 * @return The repository/provider used for validating/encrypting.
	 */
	protected LicenseRepository getRepository() {
		return repository;
	}

	/**
	 * Answer the state of the license for the given product.
	 * <p>
	 * The state of a license is determined by authentication and matching product versions.
	 * 
	 * @param product
	 * @return
	 */
	public EnumLicenseState getState(LicenseProduct product) {
		if (this == NA) {
			return EnumLicenseState.INVALID;
		}
		if (!isValid()) {
			return EnumLicenseState.INVALID;
		}
		EnumLicenseState resultBase = isTypeFull() ? EnumLicenseState.VALID : EnumLicenseState.TEST;
		if (product == null)
			return resultBase;
		int productVersion = getMajorVersion(product.getVersion());
		if (productVersion <= this.getMajorVersion(this.getProductVersion())) {
			return resultBase;
		}
		// products up to major version 3 are accepted regardless of the licensed version
		if (productVersion <= 3) {
			return resultBase;
		}
		return EnumLicenseState.INVALID;
	}

	/**
	 * Answer the state of the license for the given product as a human readable String representation.
	 * <p>
	 * The state of a license is determined by authentication and matching product versions.
	 * 
	 * @param product
	 * @return
	 */
	public String getStateString(LicenseProduct product) {
		StringBuilder sb = new StringBuilder();
		if (isTypeTest()) {
			sb.append(Msg.getString("LicenseImpl.InfoTestLicense")); //$NON-NLS-1$
		} else {
			sb.append(Msg.getString("LicenseImpl.InfoFullLicense")); //$NON-NLS-1$
		}
		try {
			if (getState(product) != EnumLicenseState.INVALID) {
				if (getValidTo() != null) {
					sb.append(", " + Msg.getString("LicenseImpl.InfoValidUntil") + " "); //$NON-NLS-1$
					sb.append(getValidToString());
				} else {
					sb.append(", " + Msg.getString("LicenseImpl.InfoNoTimeLimit")); //$NON-NLS-1$
				}
			} else {
				if (isAuthenticated()) {
					sb.append(", " + Msg.getString("LicenseImpl.InfoNoLongerValid")); //$NON-NLS-1$
				} else {
					sb.append(", " + Msg.getString("LicenseImpl.InfoNotValid")); //$NON-NLS-1$
				}
			}
		} catch (LicenseException e) {
			sb.append(", " + Msg.getString("LicenseImpl.InfoAuthenticationException")); //$NON-NLS-1$
		}
		return sb.toString();
	}

	/**
	 * @return The quality type of the license.
	 * @see License#TYPE_FULL
	 * @see License#TYPE_TEST
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return The first date when this license is valid.
	 */
	public Date getValidFrom() {
		return validFrom;
	}

	/**
	 * @return The first date when this license is valid as a String representation.
	 */
	public synchronized String getValidFromString() {
		if (getValidFrom() == null) {
			return "";
		}
		return DATEFORMAT.format(getValidFrom());
	}

	/**
	 * @return The last date when this license is valid.
	 */
	public Date getValidTo() {
		return validTo;
	}

	/**
	 * @return The last date when this license is valid as a String representation.
	 */
	public synchronized String getValidToString() {
		if (getValidTo() == null) {
			return "";
		}
		return DATEFORMAT.format(getValidTo());
	}

	@Override
	public int hashCode() {
		return productId.hashCode();
	}

	/**
	 * Check if the license has been authenticated against its key.
	 * 
	 * @return A boolean indicating whether the license is valid or not.
	 * @throws LicenseException
	 */
	protected synchronized boolean isAuthenticated() throws LicenseException {
		if (authentication == null) {
			authenticate();
		}
		return authentication == AUTH_SUCCESS;
	}

	/**
	 * @return A boolean indicating whether the license is of a full version quality.
	 */
	protected boolean isTypeFull() {
		return type != null && type.equals(TYPE_FULL);
	}

	/**
	 * @return A boolean indicating whether the license is of a test version quality.
	 */
	protected boolean isTypeTest() {
		return type != null && type.equals(TYPE_TEST);
	}

	/**
	 * Check if the license is authenticated and valid according to its timestamps.
	 * <p>
	 * Attention: The method does not evaluate a product version.
	 * 
	 * @return
	 */
	protected boolean isValid() {
		try {
			if (!isAuthenticated()) {
				return false;
			}
		} catch (LicenseException e) {
			return false;
		}
		Date now = new Date();
		if (validFrom != null) {
			if (validFrom.compareTo(now) > 0) {
				return false;
			}
		}
		if (validTo != null) {
			if (validTo.compareTo(now) < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Remove the property with the given name.
	 * 
	 * @param name
	 *          property name.
	 */
	public void removeProperty(String name) {
		for (Iterator it = properties.iterator(); it.hasNext();) {
			LicenseProperty property = (LicenseProperty) it.next();
			if (property.getName().equals(name)) {
				it.remove();
			}
		}
		authentication = null;
	}

	/**
	 * Reset the authentication information and force a new authentication.
	 */
	public synchronized void reset() {
		authentication = null;
	}

	/**
	 * Assign the cryptography part of the license.
	 * 
	 * @param key
	 *          The encrypted hash of the license.
	 */
	public void setKey(byte[] key) {
		this.key = key;
		authentication = null;
	}

	/**
	 * Assign the encrypted part of the license as a String representation.
	 * 
	 * @param keyString
	 *          The Base64 String representation of the keypart
	 */
	public void setKeyString(String keyString) {
		if (keyString == null || keyString.length() == 0) {
			setKey(null);
		} else {
			byte[] bytes = StringTools.toByteArray(keyString);
			byte[] raw = Base64.decode(bytes);
			setKey(raw);
		}
	}

	/**
	 * Assign the owner key part of the license.
	 * 
	 * @param ownerKey
	 *          the owner key
	 */
	public void setOwnerKey(String ownerKey) {
		this.ownerKey = null == ownerKey ? "" : ownerKey;
		authentication = null;
	}

	/**
	 * Assign the product id part of the license.
	 * 
	 * @param productId
	 *          the product id
	 */
	public void setProductId(String productId) {
		this.productId = productId;
		authentication = null;
	}

	/**
	 * Set the product's version assumed by the license.
	 * 
	 * @param productVersion
	 *          the product's version.
	 */
	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
		authentication = null;
	}

	/**
	 * Add a property from a String represenation.
	 * 
	 * @param property
	 *          the property string.
	 * @throws LicenseException
	 */
	public void setProperty(String property) throws LicenseException {
		properties.add(LicenseProperty.create(this, property));
		authentication = null;
	}

	/**
	 * Add a property.
	 * 
	 * @param name
	 *          the property name
	 * @param value
	 *          the property value
	 * @param options
	 *          an optional option string from which the value should be choosen.
	 */
	public void setProperty(String name, String value, String options) {
		properties.add(LicenseProperty.create(this, name, value, options));
		authentication = null;
	}

	/**
	 * Assign a quantity information to the license.
	 * 
	 * @param quantity
	 *          the quantity information to assign.
	 */
	public void setQuantity(int quantity) {
		if (quantity < 1) {
			quantity = 1;
		}
		this.quantity = quantity;
		authentication = null;
	}

	/**
	 * Assign a quantity information to the license as a String representation.
	 * 
	 * @param quantity
	 *          the quantity information to assign.
	 */
	public void setQuantityString(String quantity) {
		try {
			setQuantity(Integer.parseInt(quantity));
		} catch (NumberFormatException e) {
			setQuantity(1);
		}
	}

	/**
	 * Assign a repository/provider to the license.
	 * 
	 * @param repository
	 */
	protected void setRepository(LicenseRepository repository) {
		this.repository = repository;
	}

	/**
	 * Assign the product "quality" information.
	 * 
	 * @param type
	 *          a String representing the "quality" of the product.
	 * @see License#TYPE_FULL
	 * @see License#TYPE_TEST
	 */
	public void setType(String type) {
		this.type = type;
		authentication = null;
	}

	/**
	 * Assign the first date when the license is valid.
	 * <p>
	 * If <code>validFrom</code> is <code>null</code>, the license has no start date.
	 * <p>
	 * <em>Attention</em>: The time information is stripped off, the date is taken for start times.
	 * 
	 * @param validFrom
	 */
	public void setValidFrom(Date validFrom) {
		if (validFrom == null) {
			this.validFrom = null;
		} else {
			this.validFrom = (Date) validFrom.clone();
			this.validFrom.setHours(0);
			this.validFrom.setMinutes(0);
			this.validFrom.setSeconds(0);
		}

		authentication = null;
	}

	/**
	 * Assign the first date when the license is valid as a String representation.
	 * <p>
	 * If <code>validFromString</code> is <code>null</code> or an empty String, nothing is changed.
	 * <p>
	 * <em>Attention</em>: The time information is stripped off, the date is taken for start times.
	 * 
	 * @param validFromString
	 * @throws ParseException
	 */
	public synchronized void setValidFromString(String validFromString) throws ParseException {
		if (validFromString != null && validFromString.length() != 0) {
			setValidFrom((Date) DATEFORMAT.parseObject(validFromString));
		}
	}

	/**
	 * Assign the last date when the license is valid.
	 * <p>
	 * If <code>validTo</code> is <code>null</code>, the license has no end date.
	 * <p>
	 * <em>Attention</em>: The time information is stripped off, the date is taken for end times.
	 * 
	 * @param validTo
	 */
	public void setValidTo(Date validTo) {
		if (validTo == null) {
			this.validTo = null;
		} else {
			this.validTo = (Date) validTo.clone();
			this.validTo.setHours(23);
			this.validTo.setMinutes(59);
			this.validTo.setSeconds(59);
		}
		authentication = null;
	}

	/**
	 * Assign the last date when the license is valid as a String representation.
	 * <p>
	 * If <code>validToString</code> is <code>null</code> or an empty String, nothing is changed.
	 * <p>
	 * <em>Attention</em>: The time information is stripped off, the date is taken for end times.
	 * 
	 * @param validToString
	 * @throws ParseException
	 */
	public synchronized void setValidToString(String validToString) throws ParseException {
		if (validToString != null && validToString.length() != 0) {
			setValidTo((Date) DATEFORMAT.parseObject(validToString));
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getProductId());
		sb.append("; ");
		sb.append(getProductVersionString());
		sb.append("; ");
		sb.append(getOwnerKey());
		sb.append("; ");
		sb.append(getValidFromString());
		sb.append("; ");
		sb.append(getValidToString());
		sb.append("; ");
		sb.append(getPropertiesString());
		return sb.toString();
	}

}
