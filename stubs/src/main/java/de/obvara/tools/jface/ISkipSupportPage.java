// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.jface;

/**
 * A wizard page that the user may choose to skip from then on; its wizard remembers the choice by
 * the name of the page.
 */
public interface ISkipSupportPage {

	/**
	 * @return The name of the page
	 */
	public String getName();

	/**
	 * @return <code>true</code> if the wizard passes over this page
	 */
	public boolean isSkipPage();
}
