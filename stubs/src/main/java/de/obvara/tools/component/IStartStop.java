// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.component;

import java.util.Set;

/**
 * A component with a life cycle.
 */
public interface IStartStop {

	public boolean isStarted();

	public void start();

	public void stop();

	/**
	 * Asks whether the component agrees to stop; components that object add themselves to veto.
	 */
	public boolean stopRequested(Set veto);
}
