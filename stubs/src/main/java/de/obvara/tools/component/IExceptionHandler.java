// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.component;

/**
 * Takes care of exceptions that no caller can handle.
 */
public interface IExceptionHandler {

	public void handleException(Exception e);
}
