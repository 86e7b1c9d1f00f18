// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.tlv.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * One tag-length-value element. Encoded, the tag is one byte (0 to 255) and the length is one
 * byte below 128, else 0x80 plus the count of the big-endian length bytes that follow; then come
 * the content bytes.
 */
public abstract class TlvElement {

	/**
	 * The content bytes.
	 */
	public abstract byte[] getContent();

	/**
	 * Tag, length and content.
	 */
	public byte[] getEncoded() {
		byte[] content = getContent();
		ByteArrayOutputStream out = new ByteArrayOutputStream(content.length + 6);
		out.write(getIdentifier());
		int length = content.length;
		if (length < 0x80) {
			out.write(length);
		} else {
			int count = 0;
			for (int rest = length; rest != 0; rest >>>= 8) {
				count++;
			}
			out.write(0x80 | count);
			for (int i = count - 1; i >= 0; i--) {
				out.write(length >>> (8 * i));
			}
		}
		out.write(content, 0, content.length);
		return out.toByteArray();
	}

	/**
	 * The tag.
	 */
	public abstract int getIdentifier();

	/**
	 * The content read as a sequence of elements.
	 * 
	 * @throws IOException
	 *             if the content is not a sequence of whole elements
	 */
	public TlvTemplate getTemplate() throws IOException {
		byte[] content = getContent();
		SimpleInputStream in = new SimpleInputStream(content, 0, content.length);
		TlvTemplate template = new TlvTemplate();
		for (TlvElement element; (element = in.readElement()) != null;) {
			template.addElement(element);
		}
		return template;
	}

	@Override
	public String toString() {
		return "TLV " + getIdentifier() + " (" + getContent().length + " bytes)"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
