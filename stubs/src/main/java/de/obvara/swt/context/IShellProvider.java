// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.context;

import org.eclipse.swt.widgets.Shell;

/**
 * An object that shows itself in a shell.
 */
public interface IShellProvider {

	/**
	 * @return The shell, or <code>null</code> while there is none
	 */
	public Shell getShell();
}
