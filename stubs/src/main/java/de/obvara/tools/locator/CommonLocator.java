// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.locator;

import java.io.IOException;

/**
 * Base of the locators: the read-only flag, the typed name made of local name and type, and no
 * parent or children unless a subclass has them.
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

	public void setReadOnly() {
		readOnly = true;
	}

	@Override
	public String toString() {
		return getFullName();
	}
}
