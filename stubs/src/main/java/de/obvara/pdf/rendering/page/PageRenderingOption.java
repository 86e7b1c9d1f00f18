// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.rendering.page;

import java.util.Map;

/**
 * Options of the rendering of a page, kept in the rendering context.
 */
public class PageRenderingOption {

	/**
	 * The key of the print mode in the rendering context (a {@link Boolean}).
	 */
	public static final String PRINT_MODE = "printMode"; //$NON-NLS-1$

	/**
	 * Is the page rendered for printing, not for the screen?
	 */
	public static boolean isPrintMode(Map renderingContext) {
		return renderingContext != null && Boolean.TRUE.equals(renderingContext.get(PRINT_MODE));
	}

	private PageRenderingOption() {
	}
}
