// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.progress;

/**
 * Follows the progress of a long running piece of work: the work begins with a label and the
 * amount it will take, and ends.
 */
public interface IProgressMonitor {

	/**
	 * The work named label begins; it will take total units of work.
	 */
	public void begin(String label, float total);

	/**
	 * The work begun last has ended.
	 */
	public void end();

	/**
	 * Whether the user asked to cancel the work.
	 */
	public boolean isCancelled();

	/**
	 * Name the part of the work that runs now.
	 */
	public void subTask(String label);

	/**
	 * The work done so far, of the total given to begin.
	 */
	public void worked(float done);
}
