// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.locking;

/**
 * How strongly a lock holds its object: shared with other readers, or exclusive.
 */
public interface ILockLevel {

	/**
	 * The standard levels.
	 */
	public enum Standard implements ILockLevel {
		SHARED(true), EXCLUSIVE(false);

		private final boolean shared;

		private Standard(boolean shared) {
			this.shared = shared;
		}

		public boolean isShared() {
			return shared;
		}
	}

	/** Others may read and lock shared too, nobody may write. */
	public static final ILockLevel SHARED = Standard.SHARED;

	/** Nobody else may lock. */
	public static final ILockLevel EXCLUSIVE = Standard.EXCLUSIVE;

	/**
	 * true if other holders may lock shared at the same time.
	 */
	public boolean isShared();
}
