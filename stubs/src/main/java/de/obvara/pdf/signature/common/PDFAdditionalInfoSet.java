// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.signature.common;

import de.obvara.security.signature.additionalinfo.IAdditionalInfo;
import de.obvara.security.signature.additionalinfo.IAdditionalInfoDefinition;
import de.obvara.security.signature.additionalinfo.IAdditionalInfoSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The additional information of a PDF signature: the entries /Reason, /Location and /ContactInfo
 * of the signature dictionary.
 */
public class PDFAdditionalInfoSet implements IAdditionalInfoSet {

	/**
	 * A kind of information by its key in the signature dictionary.
	 */
	public static class Info implements IAdditionalInfo {

		private final String key;

		private final String label;

		Info(String key, String label) {
			this.key = key;
			this.label = label;
		}

		public String getKey() {
			return key;
		}

		public String getLocalizedName() {
			return label;
		}

		public java.util.List<String> getPredefinedValues() {
			return java.util.Collections.emptyList();
		}

		public boolean hasPredefinedValues() {
			return false;
		}
	}

	private static class Definition extends ArrayList<IAdditionalInfo> implements IAdditionalInfoDefinition {
		private static final long serialVersionUID = 1L;
	}

	public static final Info REASON = new Info("Reason", "Reason"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final Info LOCATION = new Info("Location", "Location"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final Info CONTACTINFO = new Info("ContactInfo", "Contact"); //$NON-NLS-1$ //$NON-NLS-2$

	private static final Definition DEFINITION = new Definition();

	static {
		DEFINITION.add(REASON);
		DEFINITION.add(LOCATION);
		DEFINITION.add(CONTACTINFO);
	}

	private final Map<String, Object> values = new HashMap<String, Object>();

	public IAdditionalInfoDefinition getDefinition() {
		return DEFINITION;
	}

	public Object getValue(IAdditionalInfo info) {
		return info instanceof Info ? values.get(((Info) info).getKey()) : null;
	}

	/**
	 * The value by the key of its kind ("Reason", "Location", "ContactInfo"), case ignored.
	 */
	public Object getValue(String name) {
		for (IAdditionalInfo info : DEFINITION) {
			if (((Info) info).getKey().equalsIgnoreCase(name)) {
				return getValue(info);
			}
		}
		return null;
	}

	public void setValue(IAdditionalInfo info, Object value) {
		if (info instanceof Info) {
			values.put(((Info) info).getKey(), value);
		}
	}

	public void setValue(String name, String value) {
		for (IAdditionalInfo info : DEFINITION) {
			if (((Info) info).getKey().equalsIgnoreCase(name)) {
				setValue(info, value);
			}
		}
	}
}
