// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.feature;

/**
 * The implementation of an {@link IObjectFeature} for a kind of objects; the feature defines
 * what it offers.
 */
public interface IObjectFeatureImpl {
}
