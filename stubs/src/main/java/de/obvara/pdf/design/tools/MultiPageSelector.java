// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.design.tools;

import de.obvara.pdf.pd.PDDocument;
import de.obvara.tools.range.IRangeContext;

import java.util.TreeSet;

/**
 * Chooses pages by a text: page numbers from 1, ranges "a-b", the names "first", "last" and
 * "current" (the current page of the range context), separated by commas.
 */
public class MultiPageSelector implements IPageSelector {

	private final String text;

	private final IRangeContext context;

	public MultiPageSelector(String text, IRangeContext context) {
		this.text = text == null ? "" : text.trim(); //$NON-NLS-1$
		this.context = context;
	}

	public String asString() {
		return text;
	}

	public int[] getPageIndices(PDDocument document) {
		int count = document.getPageCount();
		TreeSet<Integer> pages = new TreeSet<Integer>();
		for (String part : text.split(",")) { //$NON-NLS-1$
			String[] bounds = part.split("-", 2); //$NON-NLS-1$
			int from = toIndex(bounds[0], count);
			int to = bounds.length > 1 ? toIndex(bounds[1], count) : from;
			for (int i = from; i <= to; i++) {
				if (i >= 0 && i < count) {
					pages.add(i);
				}
			}
		}
		int[] result = new int[pages.size()];
		int i = 0;
		for (Integer page : pages) {
			result[i++] = page;
		}
		return result;
	}

	private int toIndex(String name, int count) {
		name = name.trim();
		if ("first".equals(name)) { //$NON-NLS-1$
			return 0;
		}
		if ("last".equals(name)) { //$NON-NLS-1$
			return count - 1;
		}
		if ("current".equals(name)) { //$NON-NLS-1$
			return context == null ? 0 : context.getCurrent();
		}
		try {
			return Integer.parseInt(name) - 1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
