// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.tlv.common;

/**
 * A tag-length-value element holding its content bytes.
 */
public class SimpleElement extends TlvElement {

	private final int identifier;

	private final byte[] content;

	/**
	 * @param identifier
	 *            the tag, 0 to 255
	 * @param content
	 *            the content; null for none
	 */
	public SimpleElement(int identifier, byte[] content) {
		super();
		if (identifier < 0 || identifier > 0xFF) {
			throw new IllegalArgumentException("tag " + identifier + " out of range"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		this.identifier = identifier;
		this.content = content == null ? new byte[0] : content;
	}

	@Override
	public byte[] getContent() {
		return content;
	}

	@Override
	public int getIdentifier() {
		return identifier;
	}
}
