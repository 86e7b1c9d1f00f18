// Stand-in for the maker's de.obvara.layout library, which no registry serves.
package de.obvara.layout;

/**
 * What a layout box does at its border: grow with its content or keep its size.
 */
public class CBorderPolicy {

	public static final CBorderPolicy GROW = new CBorderPolicy();

	private CBorderPolicy() {
	}
}
