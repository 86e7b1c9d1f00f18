// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.locking;

import java.io.IOException;

/**
 * A lock on some object that several owners may hold; it is held as long as one owner holds it.
 */
public interface ILock {

	/**
	 * Take the lock for owner at level.
	 * 
	 * @throws IOException
	 *             if the lock can not be taken
	 */
	public void acquire(Object owner, ILockLevel level) throws IOException;

	/**
	 * Give back the lock that owner holds; nothing happens if it holds none.
	 */
	public void release(Object owner);
}
