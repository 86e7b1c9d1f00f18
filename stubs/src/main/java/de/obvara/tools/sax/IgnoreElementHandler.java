// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.sax;

/**
 * Skips an element with all its content.
 */
public class IgnoreElementHandler extends SAXAbstractElementHandler {
}
