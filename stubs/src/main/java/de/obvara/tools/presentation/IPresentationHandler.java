// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.presentation;

/**
 * Presents objects that do not present themselves, for example in a selection list.
 */
public interface IPresentationHandler {
}
