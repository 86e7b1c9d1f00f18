// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.component;

/**
 * A shared object that lives while it is referenced: each user acquires a reference and
 * releases it with the handle that acquire gave.
 */
public interface IReferenceCounter {

	/**
	 * Take a reference; the answer is the handle to release it with (it may be null).
	 */
	public Object acquire();

	/**
	 * The number of references held now.
	 */
	public int getReferenceCount();

	public void release(Object handle);
}
