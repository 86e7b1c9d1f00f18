// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.component;

/**
 * An object that its factory initializes once it is created and configured.
 */
public interface IInitializeable {

	public void initializeAfterCreation();
}
