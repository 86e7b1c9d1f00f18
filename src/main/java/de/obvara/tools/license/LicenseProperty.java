package de.obvara.tools.license;

import de.obvara.tools.lang.LangTools;
import de.obvara.tools.string.StringTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The current set of known properties for a license.
 * <p>
 * The static create methods are to be called to create properties.
 */
public final class LicenseProperty {

	public static LicenseProperty create(License license, String entry)
			throws LicenseException {
		String[] nameValue = entry.split("=", 2); //$NON-NLS-1$
		if (nameValue.length != 2) {
			throw new LicenseException("malformed property '" + entry + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		String name = nameValue[0].trim();

		String[] valueOptions = nameValue[1].trim().split("\\|", 2); //$NON-NLS-1$
		String valueUnit = valueOptions[0];
		String optionsString = null;
		if (valueOptions.length > 1) {
			optionsString = valueOptions[1];
		}

		String[] valueUnitNames = valueUnit.split("\\:", 2); //$NON-NLS-1$
		String value = valueUnitNames[0];
		LicensePropertyUnit unit = null;
		if (valueUnitNames.length > 1) {
			unit = LicensePropertyUnit.getUnit(valueUnitNames[1]);
		}
		String[] options = null;
		if (!StringTools.isEmpty(optionsString)) {
			options = optionsString.split("\\|"); //$NON-NLS-1$
		}
		return new LicenseProperty(license, name, value, unit, options);
	}

	public static LicenseProperty create(License license, String name,
			String valueUnit, String optionsString) {
		String value = null;
		LicensePropertyUnit unit = null;
		String[] options = null;
		String[] valueUnitNames = valueUnit.split("\\:", 2); //$NON-NLS-1$
		if (valueUnitNames.length > 0) {
			value = valueUnitNames[0];
		}
		if (valueUnitNames.length > 1) {
			unit = LicensePropertyUnit.getUnit(valueUnitNames[1]);
		}
		if (!StringTools.isEmpty(optionsString)) {
			options = optionsString.split("\\|"); //$NON-NLS-1$
		}
		return new LicenseProperty(license, name, value, unit, options);
	}

	public static List<String> createPropertyStrings(String line) {
		List<String> result = new ArrayList<String>();
		if (line != null) {
			String[] array = line.split(";"); //$NON-NLS-1$
			for (int i = 0; i < array.length; i++) {
				String entry = array[i];
				if (!StringTools.isEmpty(entry)) {
					result.add(entry);
				}
			}
		}
		return result;
	}

	private final License license;

	private final String name;

	private final String value;

	/**
	 * The separate options.
	 */
	private final String[] options;

	/**
	 * The options as key/value pairs
	 */
	private final Map<String, String> optionMap;

	/**
	 * The unit of the property. <code>null</code> if no unit is defined (which
	 * is another option for implicite semantics).
	 */
	private final LicensePropertyUnit unit;

	/**
	 * @param license
	 * @param name
	 * @param value
	 * @param unit
	 * @param options
	 */
	protected LicenseProperty(License license, final String name,
			final String value, final LicensePropertyUnit unit,
			final String[] options) {
		super();
		this.license = license;
		this.name = name;
		this.value = value;
		this.unit = unit;
		this.options = options;
		if (options != null) {
			optionMap = new HashMap<String, String>();
			for (int i = 0; i < options.length; i++) {
				String key = options[i];
				String[] split = key.split("\\="); //$NON-NLS-1$
				if (split.length == 1) {
					optionMap.put(split[0], split[0]);
				} else {
					optionMap.put(split[0], split[1]);
				}
			}
		} else {
			optionMap = null;
		}
	}

	/**
	 * Properties are equal when name, value and unit are equal.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof LicenseProperty)) {
			return false;
		}
		LicenseProperty p = (LicenseProperty) obj;
		return LangTools.equals(name, p.name)
				&& LangTools.equals(value, p.value)
				&& LangTools.equals(unit, p.unit);
	}

	/**
	 * @return Returns the value normalized by the unit. If no unit is defined,
	 *         the return value is to be interpreted implicitly.
	 */
	public float getCanonicalValue() {
		if ((getUnit() != null) && (getValueFloat() != -1)) {
			return getUnit().getCanonicalValue(getValueFloat());
		}
		return getValueFloat();
	}

	/**
	 * Answer the {@link License} to which this property is attached.
	 * 
	 * @return The {@link License} to which this property is attached.
	 */
	public License getLicense() {
		return license;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return Returns the nameValueUnitString.
	 */
	public String getNameValueUnitString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(getName());
		buffer.append("="); //$NON-NLS-1$
		buffer.append(getValueUnitString());
		return buffer.toString();
	}

	/**
	 * @return the n-th option.
	 */
	public String getOption(int index) {
		if (options == null) {
			return null;
		}
		if ((index < 0) || (index >= options.length)) {
			return null;
		}
		return options[index];
	}

	/**
	 * Answers the named option.
	 * 
	 * @return Returns the optional named option or <code>null</code>.
	 */
	public String getOption(String key) {
		if (optionMap == null) {
			return null;
		}
		return optionMap.get(key);
	}

	/**
	 * @return the number of options
	 */
	public int getOptionCount() {
		if (options == null) {
			return 0;
		}
		return options.length;
	}

	/**
	 * Answer the options of this property.
	 * 
	 * @return the options
	 */
	public String getOptionsString() {
		StringBuilder buffer = new StringBuilder();
		if (options != null) {
			for (int i = 0; i < options.length; i++) {
				if (i != 0) {
					buffer.append("|");
				}
				buffer.append(options[i]);
			}
		}
		return buffer.toString();
	}

	/**
	 * Answer the unit of this property.
	 * 
	 * @return The unit of this property.
	 */
	public LicensePropertyUnit getUnit() {
		return unit;
	}

	/**
	 * Unevaluated value string of this property.
	 * 
	 * @return Unevaluated value string of this property.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Convert the value string to a float value. In case of parsing errors
	 * Float's zero value is assumed.
	 * 
	 * @return The {@link Float} value represented by this licence.
	 */
	public float getValueFloat() {
		try {
			return Float.parseFloat(getValue());
		} catch (NumberFormatException e) {
			// fall through to zero
		}
		return 0.0f;
	}

	/**
	 * Convert the value string to a int value. In case of parsing errors
	 * integer's zero value is assumed.
	 * 
	 * @return The {@link Integer} value represented by this licence.
	 */
	public int getValueInt() {
		try {
			return Integer.parseInt(getValue());
		} catch (NumberFormatException e) {
			// fall through to zero
		}
		return 0;
	}

	/**
	 * Answer the unit and value of this property in "value:unit" format.
	 * 
	 * @return Returns the value of this property in "value:unit" format.
	 */
	public String getValueUnitString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(getValue());
		if (getUnit() != null) {
			buffer.append(":");
			buffer.append(getUnit().getId());
		}
		return buffer.toString();
	}

	/**
	 * @return Returns the unlimited.
	 */
	public boolean isUnlimited() {
		return getValueFloat() < 0;
	}

	/**
	 * Answer the meaning of this property in human readable form.
	 * 
	 * @return Returns a human readable representation of this property.
	 */
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("license '");
		buffer.append(license.getProductId());
		buffer.append("' property '");
		buffer.append(name);
		buffer.append("'='");
		buffer.append(getValueUnitString());
		buffer.append("'");
		return buffer.toString();
	}
}
