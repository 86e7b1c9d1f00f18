/*
 * Asks each registered contribution in turn for an implementation of the feature for the object
 * and processor, and returns the first non-null answer. It returns null when no contribution
 * answers or none are registered.
 */
package com.rentatix.application.contribution;

import com.rentatix.claptz.common.processor.IProcessor;

import de.obvara.tools.feature.IObjectFeature;
import de.obvara.tools.feature.IObjectFeatureImpl;

import java.util.Iterator;
import java.util.List;

public class FeatureContributionTools {

	public static IObjectFeatureImpl lookupFeatureImpl(IObjectFeature feature,
			Object o, IProcessor processor) {
		List contributions = FeatureContributionRegistry.get()
				.getFeatureContributions();
		for (Iterator it = contributions.iterator(); it.hasNext();) {
			IFeatureContribution contribution = (IFeatureContribution) it
					.next();
			IObjectFeatureImpl result = contribution.lookupFeatureImpl(feature,
					o, processor);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

}
