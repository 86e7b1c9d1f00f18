// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.component;

/**
 * A component of which one among its kind is the active one.
 */
public interface IActivateDeactivate {

	public void activate();

	public void deactivate();

	public boolean isActive();
}
