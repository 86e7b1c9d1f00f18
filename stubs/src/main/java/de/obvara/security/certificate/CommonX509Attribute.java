// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate;

import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERString;
import org.bouncycastle.asn1.util.ASN1Dump;
import org.bouncycastle.x509.X509Attribute;

/**
 * An {@link IX509Attribute} read from a BouncyCastle {@link X509Attribute}. String values are
 * shown as they are, other values as an ASN.1 dump.
 */
public class CommonX509Attribute implements IX509Attribute {

	private static final Map<String, String> LABELS = new HashMap<String, String>();

	static {
		LABELS.put("1.3.6.1.5.5.7.10.1", "Authentication Info"); //$NON-NLS-1$ //$NON-NLS-2$
		LABELS.put("1.3.6.1.5.5.7.10.2", "Access Identity"); //$NON-NLS-1$ //$NON-NLS-2$
		LABELS.put("1.3.6.1.5.5.7.10.3", "Charging Identity"); //$NON-NLS-1$ //$NON-NLS-2$
		LABELS.put("1.3.6.1.5.5.7.10.4", "Group"); //$NON-NLS-1$ //$NON-NLS-2$
		LABELS.put("2.5.4.72", "Role"); //$NON-NLS-1$ //$NON-NLS-2$
		LABELS.put("2.5.4.55", "Clearance"); //$NON-NLS-1$ //$NON-NLS-2$
		LABELS.put("1.3.36.8.3.2", "Procuration"); //$NON-NLS-1$ //$NON-NLS-2$
		LABELS.put("1.3.36.8.3.3", "Admission"); //$NON-NLS-1$ //$NON-NLS-2$
		LABELS.put("1.3.36.8.3.4", "Monetary Limit"); //$NON-NLS-1$ //$NON-NLS-2$
		LABELS.put("1.3.36.8.3.8", "Restriction"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private final X509Attribute attribute;

	public CommonX509Attribute(X509Attribute attribute) {
		super();
		this.attribute = attribute;
	}

	public String getLabel() {
		String label = LABELS.get(getType());
		return label == null ? getType() : label;
	}

	public String getStringValue() {
		StringBuilder sb = new StringBuilder();
		ASN1Encodable[] values = attribute.getValues();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(", "); //$NON-NLS-1$
			}
			if (values[i] instanceof DERString) {
				sb.append(((DERString) values[i]).getString());
			} else {
				sb.append(ASN1Dump.dumpAsString(values[i]).trim());
			}
		}
		return sb.toString();
	}

	public String getType() {
		return attribute.getOID();
	}
}
