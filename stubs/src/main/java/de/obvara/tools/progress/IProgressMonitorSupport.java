// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.progress;

/**
 * A piece of work that reports its progress to a monitor that others may set.
 */
public interface IProgressMonitorSupport {

	public IProgressMonitor getProgressMonitor();

	public void setProgressMonitor(IProgressMonitor progressMonitor);
}
