// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

/**
 * The validation state of a container holding a timestamp (an RFC 3161 token).
 */
public interface IVSTimestampContainer extends IVSSignatureContainer {

	/**
	 * The state of the timestamp.
	 */
	public IVSTimestamp getTimestampState();
}
