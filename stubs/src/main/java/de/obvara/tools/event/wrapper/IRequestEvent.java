// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event.wrapper;

/**
 * The event behind a request that a script or callback serves: who asked (the source) and what
 * the request is about (the target, which may be null).
 */
public interface IRequestEvent {

	public Object getSource();

	public Object getTarget();
}
