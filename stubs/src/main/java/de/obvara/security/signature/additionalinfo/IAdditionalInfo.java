// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.signature.additionalinfo;

/**
 * A kind of additional information a signature may carry, such as the reason or the location.
 */
public interface IAdditionalInfo {

	public String getLocalizedName();

	/**
	 * The values offered for choice, empty if any text goes.
	 */
	public java.util.List<String> getPredefinedValues();

	public boolean hasPredefinedValues();
}
