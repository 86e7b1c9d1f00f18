// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.layout.pad;

import de.obvara.layout.CAlignment;

/**
 * How the lines of a paragraph are placed: their alignment in the box and how many lines are
 * shown at most.
 */
public class PDLParagraphFormat {

	private CAlignment hAlignment = CAlignment.LEFT;

	private CAlignment vAlignment = CAlignment.TOP;

	private int maxlines = Integer.MAX_VALUE;

	public CAlignment getHAlignment() {
		return hAlignment;
	}

	public int getMaxlines() {
		return maxlines;
	}

	public CAlignment getVAlignment() {
		return vAlignment;
	}

	public void setHAlignment(CAlignment hAlignment) {
		this.hAlignment = hAlignment;
	}

	public void setMaxlines(int maxlines) {
		this.maxlines = maxlines;
	}

	public void setVAlignment(CAlignment vAlignment) {
		this.vAlignment = vAlignment;
	}
}
