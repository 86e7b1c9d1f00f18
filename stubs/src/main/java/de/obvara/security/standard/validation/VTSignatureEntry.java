// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.signature.ISignatureEntry;
import de.obvara.security.validation.IValidationTarget;

/**
 * A signature as validation target.
 */
public class VTSignatureEntry implements IValidationTarget {

	private final ISignatureEntry entry;

	public VTSignatureEntry(ISignatureEntry entry) {
		this.entry = entry;
	}

	public Object getImpl() {
		return entry;
	}

	public ISignatureEntry getSignatureEntry() {
		return entry;
	}
}
