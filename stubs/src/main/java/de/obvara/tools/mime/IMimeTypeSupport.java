// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.mime;

/**
 * An object with content of a MIME type.
 */
public interface IMimeTypeSupport {

	/**
	 * The MIME type of the content, such as "application/pdf".
	 */
	public String getContentType();
}
