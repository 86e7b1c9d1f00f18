// Stand-in for the maker's de.obvara.servlet library, which no registry serves.
package de.obvara.servlet.common;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

/**
 * The request that a {@link CommonServlet} serves.
 */
public class CommonServletRequest extends HttpServletRequestWrapper {

	public CommonServletRequest(HttpServletRequest request) {
		super(request);
	}
}
