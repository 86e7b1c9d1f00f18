// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.signature.ISignatureEntry;

import java.util.List;

/**
 * The validation state of a signature container.
 */
public interface IVSSignatureContainer extends IValidationState {

	/**
	 * The container validated.
	 */
	public ISignatureContainer getSignatureContainer();

	/**
	 * The states of the signatures in the container ({@link IVSSignatureEntry}s), or null.
	 */
	@SuppressWarnings("rawtypes")
	public List getSignatureEntryStates();

	/**
	 * The state of a signature of the container, or null if it has none.
	 */
	public IVSSignatureEntry getSignatureEntryState(ISignatureEntry entry);

	/**
	 * Replace the state of a signature by a newer one of the same signature.
	 */
	public void updateSignatureEntryState(IVSSignatureEntry state);

	/**
	 * The states of all entries: the signature entries and entries of other kinds.
	 */
	@SuppressWarnings("rawtypes")
	public default List getEntryStates() {
		return getSignatureEntryStates();
	}
}
