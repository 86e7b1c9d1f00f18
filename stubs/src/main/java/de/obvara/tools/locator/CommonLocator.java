// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.locator;

import de.obvara.tools.randomaccess.IRandomAccess;
import de.obvara.tools.randomaccess.RandomAccessByteArray;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Base of the locators: the read-only flag, the typed name made of local name and type, text
 * written as UTF-8, and no parent or children unless a subclass has them. A place exists and can
 * not be renamed unless a subclass knows better.
 */
public abstract class CommonLocator implements ILocator {

	/**
	 * Split a typed name at its last dot into local name and type; the type is empty when there is
	 * no dot.
	 */
	protected static String[] splitTypedName(String typedName) {
		int dot = typedName.lastIndexOf('.');
		if (dot <= 0) {
			return new String[] { typedName, "" }; //$NON-NLS-1$
		}
		return new String[] { typedName.substring(0, dot), typedName.substring(dot + 1) };
	}

	private boolean readOnly = false;

	protected CommonLocator() {
		super();
	}

	/**
	 * Throws if the place must not be written.
	 */
	protected void checkWritable() throws IOException {
		if (isReadOnly()) {
			throw new IOException("'" + getFullName() + "' is read only"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Nothing to remove unless a subclass knows better.
	 */
	public void delete() throws IOException {
	}

	public boolean exists() {
		return true;
	}

	/**
	 * Counts the bytes of the content.
	 */
	public long getLength() throws IOException {
		java.io.InputStream in = getInputStream();
		try {
			long length = 0;
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				length += n;
			}
			return length;
		} finally {
			in.close();
		}
	}

	public ILocator getChild(String name) {
		return null;
	}

	/**
	 * The content read whole into memory.
	 */
	public IRandomAccess getRandomAccess() throws IOException {
		java.io.InputStream in = getInputStream();
		try {
			return new RandomAccessByteArray(in.readAllBytes());
		} finally {
			in.close();
		}
	}

	public Writer getWriter() throws IOException {
		return new OutputStreamWriter(getOutputStream(), StandardCharsets.UTF_8);
	}

	public ILocator getParent() {
		return null;
	}

	public String getTypedName() {
		String type = getType();
		if (type == null || type.length() == 0) {
			return getLocalName();
		}
		return getLocalName() + "." + type; //$NON-NLS-1$
	}

	public boolean isDirectory() {
		return false;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Places that can not be renamed refuse; subclasses that can override this.
	 */
	public ILocator[] listLocators(ILocatorNameFilter filter) throws IOException {
		return new ILocator[0];
	}

	public void rename(String typedName) throws IOException {
		throw new IOException("'" + getFullName() + "' can't be renamed"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setReadOnly() {
		readOnly = true;
	}

	@Override
	public String toString() {
		return getFullName();
	}
}
