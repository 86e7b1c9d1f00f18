// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.environment.file;

/**
 * Holder of the shared file environment.
 */
public final class FileEnvironment {

	private static IFileEnvironment shared;

	private FileEnvironment() {
	}

	public static synchronized IFileEnvironment getShared() {
		return shared;
	}

	public static synchronized void setShared(IFileEnvironment environment) {
		shared = environment;
	}

	/**
	 * The shared file environment, null if none is set.
	 */
	public static synchronized IFileEnvironment get() {
		return shared;
	}
}
