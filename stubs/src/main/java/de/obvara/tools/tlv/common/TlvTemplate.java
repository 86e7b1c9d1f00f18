// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.tlv.common;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A sequence of tag-length-value elements.
 */
public class TlvTemplate implements Iterable<TlvElement> {

	private final List<TlvElement> elements = new ArrayList<TlvElement>();

	public TlvTemplate() {
		super();
	}

	public void addElement(TlvElement element) {
		elements.add(element);
	}

	/**
	 * The encodings of all elements, one after the other.
	 */
	public byte[] getEncoded() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (TlvElement element : elements) {
			byte[] encoded = element.getEncoded();
			out.write(encoded, 0, encoded.length);
		}
		return out.toByteArray();
	}

	public Iterator<TlvElement> iterator() {
		return elements.iterator();
	}
}
