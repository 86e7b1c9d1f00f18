// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.result;

/**
 * The result of a computation, tagged with the MIME type of its content.
 */
public interface IResult {

	/**
	 * The MIME type of the content, e.g. "text/plain".
	 */
	public String getContentType();
}
