// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.signature.additionalinfo;

/**
 * Additional information of a signature: the kinds it may carry and their values.
 */
public interface IAdditionalInfoSet {

	public IAdditionalInfoDefinition getDefinition();

	/**
	 * The value of the kind, or null.
	 */
	public Object getValue(IAdditionalInfo info);

	/**
	 * The value of the kind of that name, or null.
	 */
	public Object getValue(String name);

	public void setValue(IAdditionalInfo info, Object value);
}
