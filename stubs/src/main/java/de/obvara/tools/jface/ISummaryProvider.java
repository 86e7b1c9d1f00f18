// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.jface;

/**
 * Sums up for the user what a piece of work (a wizard) did: its messages, warnings and errors.
 */
public interface ISummaryProvider {

	/**
	 * @return The errors, one a line; empty if there were none
	 */
	public String getExceptionSummary();

	/**
	 * @return The messages, one a line; empty if there are none
	 */
	public String getSummary();

	/**
	 * @return The warnings, one a line; empty if there were none
	 */
	public String getWarningSummary();

	public boolean hasExceptions();

	public boolean hasWarnings();
}
