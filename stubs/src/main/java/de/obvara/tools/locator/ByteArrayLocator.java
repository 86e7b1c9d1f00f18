// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.locator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A place in memory holding a byte array under a name and a type. Writing replaces the bytes when
 * the stream is closed. Each instance is a place of its own: locators are equal only to
 * themselves.
 */
public class ByteArrayLocator extends CommonLocator {

	private byte[] data;

	private String name;

	private String type;

	/**
	 * @param data
	 *            the content; null for an empty place
	 * @param name
	 *            the local name
	 * @param type
	 *            the type (extension without dot)
	 */
	public ByteArrayLocator(byte[] data, String name, String type) {
		super();
		this.data = data == null ? new byte[0] : data;
		this.name = name == null ? "unnamed" : name; //$NON-NLS-1$
		this.type = type == null ? "" : type; //$NON-NLS-1$
	}

	@Override
	public synchronized long getLength() {
		return data.length;
	}

	public String getFullName() {
		return getTypedName();
	}

	public synchronized InputStream getInputStream() throws IOException {
		return new ByteArrayInputStream(data);
	}

	public String getLocalName() {
		return name;
	}

	public OutputStream getOutputStream() throws IOException {
		checkWritable();
		return new ByteArrayOutputStream() {
			private boolean closed = false;

			@Override
			public void close() throws IOException {
				if (!closed) {
					closed = true;
					setData(toByteArray());
				}
				super.close();
			}
		};
	}

	public String getType() {
		return type;
	}

	public void rename(String typedName) throws IOException {
		String[] parts = splitTypedName(typedName);
		name = parts[0];
		type = parts[1];
	}

	/**
	 * Replace the content.
	 */
	protected synchronized void setData(byte[] data) {
		this.data = data == null ? new byte[0] : data;
	}
}
