// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.event;

/**
 * The type of an event; listeners register per type.
 */
public class EventType {

	private final String name;

	public EventType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
