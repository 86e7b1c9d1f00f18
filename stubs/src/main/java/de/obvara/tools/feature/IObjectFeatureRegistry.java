// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.feature;

/**
 * Knows which implementation of a feature serves which objects.
 */
public interface IObjectFeatureRegistry {

	/**
	 * The implementation of feature for object o, or null when o does not have the feature.
	 */
	public IObjectFeatureImpl lookupFeatureImpl(IObjectFeature feature, Object o);

	/**
	 * Declare impl as the implementation of feature for the objects of type (including
	 * subclasses).
	 */
	public void registerFeatureImpl(IObjectFeature feature, Class<?> type, IObjectFeatureImpl impl);
}
