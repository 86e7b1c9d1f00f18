// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.locking;

/**
 * An object that can be locked, e.g. the place of a file.
 */
public interface ILockSupport {

	public ILock getLock();
}
