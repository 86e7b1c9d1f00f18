// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.tasp;

import de.obvara.security.signature.ISignatureContainer;

import java.util.List;

/**
 * A signature container holding archive validation data; its entries are evidence record entries.
 */
public interface ArchiveValidationDataContainer extends ISignatureContainer {

	@SuppressWarnings("rawtypes")
	public List getEntries();
}
