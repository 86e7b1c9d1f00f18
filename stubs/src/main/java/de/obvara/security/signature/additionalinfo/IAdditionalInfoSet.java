// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.signature.additionalinfo;

import java.util.List;

/**
 * Additional information of a signature: the kinds it may carry and their values.
 */
public interface IAdditionalInfoSet {

	public List<IAdditionalInfo> getDefinition();

	/**
	 * The value of the kind, or null.
	 */
	public Object getValue(IAdditionalInfo info);
}
