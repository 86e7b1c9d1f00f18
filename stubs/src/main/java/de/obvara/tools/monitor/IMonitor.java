// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.monitor;

/**
 * Counts the running uses of a component: each use attaches when it begins and detaches when it
 * ends.
 */
public interface IMonitor {

	public void attach();

	public void detach();
}
