// Stand-in for the maker's de.obvara.web.service library, which no registry serves.
package de.obvara.web.service.api;

/**
 * A failure of a web service call, answered to the client as a fault with its code and message.
 */
public class ServiceException extends Exception {

	private final int code;

	public ServiceException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
