// Stand-in for the maker's de.obvara.web.service library, which no registry serves.
package de.obvara.web.service.tools;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.xml.ws.WebServiceContext;
import jakarta.xml.ws.handler.MessageContext;

/**
 * Helpers for web service calls.
 */
public final class ServiceTools {

	/**
	 * The address of the client making the call of context, "unknown" where there is none.
	 */
	public static String getClientId(WebServiceContext context) {
		try {
			Object request = context.getMessageContext().get(MessageContext.SERVLET_REQUEST);
			if (request instanceof HttpServletRequest) {
				return ((HttpServletRequest) request).getRemoteAddr();
			}
		} catch (RuntimeException e) {
			// no call being served
		}
		return "unknown";
	}

	private ServiceTools() {
	}
}
