// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.locator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A resource found through a class loader, read only. Reading a resource that does not exist
 * throws {@link FileNotFoundException}.
 */
public class ClassLoaderResourceLocator extends CommonLocator {

	private final ClassLoader classLoader;

	private final String resourceName;

	/**
	 * @param classLoader
	 *            the loader to search; null for the system class loader
	 * @param resourceName
	 *            the '/' separated resource name, e.g. "certs/some.cert"
	 */
	public ClassLoaderResourceLocator(ClassLoader classLoader, String resourceName) {
		super();
		this.classLoader = classLoader == null ? ClassLoader.getSystemClassLoader() : classLoader;
		this.resourceName = resourceName.startsWith("/") ? resourceName.substring(1) : resourceName; //$NON-NLS-1$
		setReadOnly();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ClassLoaderResourceLocator)) {
			return false;
		}
		ClassLoaderResourceLocator other = (ClassLoaderResourceLocator) obj;
		return classLoader == other.classLoader && resourceName.equals(other.resourceName);
	}

	@Override
	public boolean exists() {
		return classLoader.getResource(resourceName) != null;
	}

	public String getFullName() {
		return resourceName;
	}

	public InputStream getInputStream() throws IOException {
		InputStream in = classLoader.getResourceAsStream(resourceName);
		if (in == null) {
			throw new FileNotFoundException("resource '" + resourceName + "' not found"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return in;
	}

	public String getLocalName() {
		return splitTypedName(getTypedName())[0];
	}

	public OutputStream getOutputStream() throws IOException {
		throw new IOException("resource '" + resourceName + "' is read only"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getType() {
		return splitTypedName(getTypedName())[1];
	}

	@Override
	public String getTypedName() {
		return resourceName.substring(resourceName.lastIndexOf('/') + 1);
	}

	@Override
	public int hashCode() {
		return resourceName.hashCode();
	}

	public void rename(String typedName) throws IOException {
		throw new IOException("resource '" + resourceName + "' can not be renamed"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
