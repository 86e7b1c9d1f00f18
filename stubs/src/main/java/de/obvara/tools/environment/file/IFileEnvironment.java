// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.environment.file;

import java.io.File;

/**
 * The directories a program works in.
 */
public interface IFileEnvironment {

	public File getBaseDir();

	public File getProfileDir();

	public File getTempDir();

	public File getWorkingDir();
}
