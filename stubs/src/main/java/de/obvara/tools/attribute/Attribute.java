// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.attribute;

/**
 * A named attribute key. Keys are constants and compared by identity, so two keys of the same
 * name stay apart; the name serves for display.
 */
public class Attribute {

	private final String name;

	public Attribute(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
