// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.tlv.common;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Reads tag-length-value elements (see {@link TlvElement}) from a byte array.
 */
public class SimpleInputStream extends ByteArrayInputStream {

	public SimpleInputStream(byte[] data, int offset, int length) {
		super(data, offset, length);
	}

	/**
	 * The next element, or null at the end of the data.
	 * 
	 * @throws IOException
	 *             if the data ends within an element
	 */
	public synchronized TlvElement readElement() throws IOException {
		int identifier = read();
		if (identifier == -1) {
			return null;
		}
		int length = readByte();
		if (length >= 0x80) {
			int count = length & 0x7F;
			if (count == 0 || count > 4) {
				throw new IOException("bad TLV length of " + count + " bytes"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			length = 0;
			for (int i = 0; i < count; i++) {
				length = (length << 8) | readByte();
			}
			if (length < 0) {
				throw new IOException("bad TLV length"); //$NON-NLS-1$
			}
		}
		if (length > available()) {
			throw new EOFException("TLV element " + identifier + " truncated"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		byte[] content = new byte[length];
		read(content, 0, length);
		return new SimpleElement(identifier, content);
	}

	private int readByte() throws IOException {
		int value = read();
		if (value == -1) {
			throw new EOFException("TLV element truncated"); //$NON-NLS-1$
		}
		return value;
	}
}
