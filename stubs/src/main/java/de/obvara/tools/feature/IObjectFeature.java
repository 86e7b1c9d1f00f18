// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.feature;

/**
 * A feature that objects may have, such as being printable or exportable. Features are
 * constants compared by identity; what an object does for a feature is its
 * {@link IObjectFeatureImpl}, found in an {@link IObjectFeatureRegistry}.
 */
public interface IObjectFeature {
}
