// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.validation;

import java.util.List;

/**
 * A list of {@link IInfo} rows with the labels of their title and text columns.
 */
public interface IInfoSet {

	public List<IInfo> getInfos();

	/**
	 * @return the label of the text column, or null
	 */
	public String getTextLabel();

	/**
	 * @return the label of the title column, or null
	 */
	public String getTitleLabel();
}
