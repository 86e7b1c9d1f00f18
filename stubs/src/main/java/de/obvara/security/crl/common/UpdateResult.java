// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.crl.common;

import de.obvara.security.crl.IUpdateResult;

import java.util.Date;

/**
 * The outcome of a CRL update, stamped with the time it ended.
 */
public class UpdateResult implements IUpdateResult {

	private final String errorMessage;

	private final Date time = new Date();

	/**
	 * @param errorMessage
	 *            null for a successful update
	 */
	public UpdateResult(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Date getTime() {
		return time;
	}

	public boolean isSuccessful() {
		return errorMessage == null;
	}
}
