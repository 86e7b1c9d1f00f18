// Stand-in for the maker's de.obvara.servlet library, which no registry serves.
package de.obvara.servlet.common;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpServletResponseWrapper;

/**
 * The response that a {@link CommonServlet} writes.
 */
public class CommonServletResponse extends HttpServletResponseWrapper {

	public CommonServletResponse(HttpServletResponse response) {
		super(response);
	}
}
