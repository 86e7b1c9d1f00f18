/*
 * Represents a license token as a version and a millisecond timestamp, stored as a TLV element
 * with identifier 0. Its content holds child 1 (one version byte) and child 2 (eight little-endian
 * timestamp bytes). createFromBase64 decodes text and calls parse to fill the fields; toByteArray
 * builds the same layout, and encrypt and decrypt hand that encoding to LicenseTools.
 */
package de.obvara.tools.license;

import de.obvara.tools.collection.ByteArrayTools;
import de.obvara.tools.encoding.Base64;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.tlv.common.SimpleElement;
import de.obvara.tools.tlv.common.SimpleInputStream;
import de.obvara.tools.tlv.common.TlvElement;
import de.obvara.tools.tlv.common.TlvTemplate;

import java.io.IOException;
import java.security.Key;
import java.util.Iterator;

/**
 * A license token holding a version and a timestamp, encoded as TLV.
 * 
 */
public class LicenseToken {

	private int version;

	private long timestamp;

	/**
	 * Empty input returns null instead of throwing. A LicenseException from parse is rethrown as
	 * is, while Base64 or TLV failures of any other type are wrapped in one.
	 */
	static public LicenseToken createFromBase64(String b64) throws LicenseException {
		if (StringTools.isEmpty(b64)) {
			return null;
		}
		try {
			byte[] data = Base64.decode(b64);
			LicenseToken result = new LicenseToken();
			result.parse(data);
			return result;
		} catch (LicenseException e) {
			throw e;
		} catch (Exception e) {
			throw new LicenseException("error parsing license token", e);
		}
	}

	/**
	 * Create a new LicenseToken with version 0 and the current time as
	 * timestamp.
	 * 
	 * @return
	 * @throws LicenseException
	 */
	static public LicenseToken createNew() throws LicenseException {
		LicenseToken result = new LicenseToken();
		result.setVersion(0);
		result.setTimestamp(System.currentTimeMillis());
		return result;
	}

	protected LicenseToken() {
		super();
	}

	public byte[] decrypt(Key key) throws LicenseException {
		return LicenseTools.decrypt(toByteArray(), key);
	}

	public byte[] encrypt(Key key) throws LicenseException {
		return LicenseTools.encrypt(toByteArray(), key);
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final int getVersion() {
		return version;
	}

	/**
	 * Fills the fields from the first TLV element in data. The outer identifier must be 0 and each
	 * child must be 1 or 2; otherwise the whole token is rejected.
	 */
	protected void parse(byte[] data) throws LicenseException {
		try {
			SimpleInputStream is = new SimpleInputStream(data, 0, data.length);
			TlvElement element = is.readElement();
			if (element == null) {
				throw new LicenseException("empty license token");
			}
			switch (element.getIdentifier()) {
			case 0:
				break;
			default:
				throw new LicenseException("unknown token type " + element.getIdentifier());
			}

			for (Iterator it = element.getTemplate().iterator(); it.hasNext();) {
				TlvElement child = (TlvElement) it.next();
				switch (child.getIdentifier()) {
				case 1:
					// Only the first content byte is read, matching the single byte toByteArray
					// writes.
					setVersion(child.getContent()[0]);
					break;
				case 2:
					setTimestamp(ByteArrayTools.toLittleEndianLong(child.getContent(), 0, 8));
					break;
				default:
					throw new LicenseException("unknown token type " + child.getIdentifier());
				}
				element = is.readElement();
			}
		} catch (IOException e) {
			throw new LicenseException("error parsing license token", e);
		}
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final void setVersion(int version) {
		this.version = version;
	}

	protected byte[] toByteArray() {
		TlvTemplate template = new TlvTemplate();
		// The cast keeps only the low eight bits of the version, so only values from 0 to 127 come
		// back unchanged through parse.
		template.addElement(new SimpleElement(1, new byte[] { (byte) getVersion() }));
		template.addElement(new SimpleElement(2, ByteArrayTools.toLittleEndianArray(getTimestamp(), 8)));
		// Wrapping the encoded children in element 0 gives parse the outer identifier it checks
		// for.
		TlvElement all = new SimpleElement(0, template.getEncoded());
		return all.getEncoded();
	}
}
