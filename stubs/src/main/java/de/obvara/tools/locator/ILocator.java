// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.locator;

import de.obvara.tools.randomaccess.IRandomAccess;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

/**
 * The place of a document or resource (a file, a byte array, a string, a class path resource, a
 * place in memory) that opens its streams. Locators are compared with equals: two locators for the
 * same place are equal.
 */
public interface ILocator {

	/**
	 * true when there is something at the place.
	 */
	public boolean exists();

	/**
	 * The locator of the place name below this one, or null when this place holds none.
	 */
	public ILocator getChild(String name);

	/**
	 * The name that tells the place to a user, e.g. the absolute path of a file.
	 */
	public String getFullName();

	/**
	 * Open the content for reading.
	 */
	public InputStream getInputStream() throws IOException;

	/**
	 * The length of the content in bytes.
	 */
	public long getLength() throws IOException;

	/**
	 * The name without its type, e.g. "report" for "/tmp/report.pdf".
	 */
	public String getLocalName();

	/**
	 * Open the place for writing; its content is replaced.
	 */
	public OutputStream getOutputStream() throws IOException;

	/**
	 * The locator of the enclosing place, or null if there is none.
	 */
	public ILocator getParent();

	/**
	 * Random read access to the content; the caller closes it.
	 */
	public IRandomAccess getRandomAccess() throws IOException;

	/**
	 * The type of the content, the file extension without dot; empty when there is none.
	 */
	public String getType();

	/**
	 * The local name with its type, e.g. "report.pdf".
	 */
	public String getTypedName();

	/**
	 * Open the place for writing text; its content is replaced.
	 */
	public Writer getWriter() throws IOException;

	/**
	 * true when the place holds other places.
	 */
	public boolean isDirectory();

	/**
	 * true when the place must not be written.
	 */
	public boolean isReadOnly();

	/**
	 * The places below this one whose names the filter accepts (all for a null filter); none for a
	 * place that holds no others.
	 */
	public ILocator[] listLocators(ILocatorNameFilter filter) throws IOException;

	/**
	 * Give the place a new typed name (local name and type).
	 */
	public void rename(String typedName) throws IOException;

	/**
	 * Protect the place from being written through this locator.
	 */
	public void setReadOnly();

	/**
	 * Remove the data at the place, where it can be removed.
	 */
	public void delete() throws IOException;
}
