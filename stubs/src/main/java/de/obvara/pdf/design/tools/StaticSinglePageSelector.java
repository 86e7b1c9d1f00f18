// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.design.tools;

import de.obvara.pdf.pd.PDDocument;

/**
 * Chooses one page by its zero based index.
 */
public class StaticSinglePageSelector implements IPageSelector {

	private final int index;

	public StaticSinglePageSelector(int index) {
		this.index = index;
	}

	public String asString() {
		return String.valueOf(index + 1);
	}

	public int[] getPageIndices(PDDocument document) {
		return index >= 0 && index < document.getPageCount() ? new int[] { index } : new int[0];
	}
}
