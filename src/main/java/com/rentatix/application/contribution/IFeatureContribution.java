package com.rentatix.application.contribution;

import com.rentatix.claptz.common.processor.IProcessor;

import de.obvara.tools.feature.IObjectFeature;
import de.obvara.tools.feature.IObjectFeatureImpl;

/**
 * Contributions to feature lookups
 */
public interface IFeatureContribution {
	/**
	 * Responsible for implementing the search strategy for
	 * {@link IObjectFeature} implementations for an object fetched from
	 * <code>context</code>.
	 * 
	 * @param feature
	 * @param o
	 * @param processor
	 * @return An instance of {@link IObjectFeatureImpl}
	 */
	public IObjectFeatureImpl lookupFeatureImpl(IObjectFeature feature,
			Object o, IProcessor processor);
}
