package com.rentatix.application.contribution;

import java.util.List;

/**
 * The feature contributions that extend the objects of the application.
 */
public interface IFeatureContributionRegistry {

	public List getFeatureContributions();

	public void registerFeatureContribution(IFeatureContribution contribution);

	public void unregisterFeatureContribution(IFeatureContribution contribution);
}
