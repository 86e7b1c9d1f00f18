// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.extension;

import java.io.IOException;
import java.security.cert.X509Extension;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.util.ASN1Dump;
import org.bouncycastle.util.encoders.Hex;

/**
 * Shows an extension by its ASN.1 structure. Key usage is shown as the names of its bits, an
 * OCTET STRING (e.g. a key identifier) in hex.
 */
public class CommonX509ExtensionHandler implements IX509ExtensionHandler {

	private static final String[] KEY_USAGE_BITS = { "digitalSignature", "nonRepudiation", //$NON-NLS-1$ //$NON-NLS-2$
			"keyEncipherment", "dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"encipherOnly", "decipherOnly" }; //$NON-NLS-1$ //$NON-NLS-2$

	private final String label;

	private final String oid;

	public CommonX509ExtensionHandler(String oid, String label) {
		super();
		this.oid = oid;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public String getOID() {
		return oid;
	}

	public String getStringValue(X509Extension object) throws IOException {
		byte[] raw = object.getExtensionValue(oid);
		if (raw == null) {
			return null;
		}
		DERObject value = ASN1Object.fromByteArray(((ASN1OctetString) ASN1Object
				.fromByteArray(raw)).getOctets());
		if ("2.5.29.15".equals(oid) && value instanceof DERBitString) { //$NON-NLS-1$
			byte[] bytes = ((DERBitString) value).getBytes();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < KEY_USAGE_BITS.length; i++) {
				int b = i / 8;
				if (b < bytes.length && (bytes[b] & (0x80 >> (i % 8))) != 0) {
					if (sb.length() > 0) {
						sb.append(", "); //$NON-NLS-1$
					}
					sb.append(KEY_USAGE_BITS[i]);
				}
			}
			return sb.toString();
		}
		if (value instanceof ASN1OctetString) {
			return new String(Hex.encode(((ASN1OctetString) value).getOctets()));
		}
		return ASN1Dump.dumpAsString(value).trim();
	}
}
