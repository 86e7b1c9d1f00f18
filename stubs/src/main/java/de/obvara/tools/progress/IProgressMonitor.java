// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.progress;

/**
 * Follows the progress of a long running piece of work.
 */
public interface IProgressMonitor {
}
