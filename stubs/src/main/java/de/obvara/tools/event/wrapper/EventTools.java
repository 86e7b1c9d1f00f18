// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event.wrapper;

import de.obvara.tools.functor.IArgs;

/**
 * Helpers for the events that travel in call arguments.
 */
public final class EventTools {

	private EventTools() {
	}

	/**
	 * The request event in args, stored as "jEvent" or "jevent"; null when there is none.
	 */
	public static IRequestEvent getJEvent(IArgs args) {
		if (args == null) {
			return null;
		}
		Object event = args.get("jEvent"); //$NON-NLS-1$
		if (!(event instanceof IRequestEvent)) {
			event = args.get("jevent"); //$NON-NLS-1$
		}
		return event instanceof IRequestEvent ? (IRequestEvent) event : null;
	}
}
