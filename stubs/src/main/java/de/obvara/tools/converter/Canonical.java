// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.converter;

/**
 * Target type of converters that give the canonical form of an object: the string that names it,
 * such as the id of a factory. The registry uses such a converter when a string is asked for.
 */
public final class Canonical {

	private Canonical() {
	}
}
