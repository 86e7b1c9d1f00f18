// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.design.tools;

import de.obvara.pdf.pd.PDDocument;

/**
 * Chooses pages of a document.
 */
public interface IPageSelector {

	/**
	 * The selector as text, such as "1-3" or "current".
	 */
	public String asString();

	/**
	 * The zero based indices of the chosen pages of document that exist.
	 */
	public int[] getPageIndices(PDDocument document);
}
