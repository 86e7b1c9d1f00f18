// Stand-in for the maker's de.obvara.asn1 library, which no registry serves.
package de.obvara.asn1.basic;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERObject;

/**
 * Makes an ASN.1 wrapper from an encoding; each wrapper type has one as its FACTORY.
 */
public abstract class ASN1Factory {

	/**
	 * Parse the BER/DER encoding and wrap it.
	 * 
	 * @throws IOException
	 *             if the bytes are no ASN.1 object of the expected structure
	 */
	public Object create(byte[] bytes) throws IOException {
		if (bytes == null) {
			throw new IOException("no ASN.1 data"); //$NON-NLS-1$
		}
		DERObject object = ASN1Object.fromByteArray(bytes);
		try {
			return basicCreate(object);
		} catch (IllegalArgumentException e) {
			throw new IOException("unexpected ASN.1 structure: " + e.getMessage(), e); //$NON-NLS-1$
		} catch (ClassCastException e) {
			throw new IOException("unexpected ASN.1 structure", e); //$NON-NLS-1$
		}
	}

	/**
	 * Wrap a parsed object.
	 */
	protected abstract Object basicCreate(DERObject object) throws IOException;
}
