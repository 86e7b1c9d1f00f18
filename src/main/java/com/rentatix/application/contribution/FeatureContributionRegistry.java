/*
 * Keeps one shared set of feature contributions, reached through get(), which is filled both by
 * direct register calls and by the extension installer. Every call to getFeatureContributions
 * first asks the extension tools to install the featurecontributions extension point. The
 * installer turns each "featurecontribution" element into an IFeatureContribution and adds it to
 * the set, and hands any other element to the adapter's default handling. Callers get a new list
 * copied from the set.
 */
package com.rentatix.application.contribution;

import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionPointInstaller;

import de.obvara.tools.reflect.ObjectCreationException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

public class FeatureContributionRegistry implements
		IFeatureContributionRegistry {
	private static final Logger Log = PACKAGE.Log;

	public static final String XE_FEATURECONTRIBUTION = "featurecontribution";

	private static IFeatureContributionRegistry ACTIVE = new FeatureContributionRegistry();

	public static final IFeatureContributionRegistry get() {
		return ACTIVE;
	}

	/**
	 * The canonical extension point id
	 */
	public static final String XP_FEATURE_CONTRIBUTIONS = "com.rentatix.application.contribution.featurecontributions";

	/**
	 * A HashSet, so a contribution added twice is kept once, and the order of the returned list,
	 * which is also the lookup order, is not fixed.
	 */
	private Set featureContributions = new HashSet();

	private IExtensionPointInstaller installer = new ExtensionPointInstallerAdapter() {
		/**
		 * @see ExtensionPointInstallerAdapter#basicInstall(IExtension,
		 *      Element)
		 */
		protected void basicInstall(IExtension extension, Element element) {
			if (XE_FEATURECONTRIBUTION.equals(element.getName())) {
				try {
					// If creation fails, only this element is skipped and the failure is logged as
					// SEVERE together with its extension and element.
					IFeatureContribution contribution = (IFeatureContribution) ExtensionTools
							.createObject(extension, element,
									IFeatureContribution.class);
					registerFeatureContribution(contribution);
				} catch (ObjectCreationException e) {
					log(Log, Level.SEVERE, extension, element,
							"error installing extension", e);
				}
			} else {
				super.basicInstall(extension, element);
			}
		}
	};

	/**
	 * 
	 * @see IFeatureContributionRegistry#getFeatureContributions()
	 */
	public List getFeatureContributions() {
		registerExtensions();
		// Returning a copy means a list already handed out does not change when contributions are
		// later registered or unregistered.
		ArrayList list = new ArrayList(featureContributions);
		return list;
	}

	protected void registerExtensions() {
		try {
			ExtensionTools.installExtensions(XP_FEATURE_CONTRIBUTIONS,
					installer);
		} catch (ExtensionInstallationException e) {
			// The failure is only logged as a warning, and the caller still gets whatever the set
			// already holds.
			Log.log(Level.WARNING, "error registering extension point '"
					+ XP_FEATURE_CONTRIBUTIONS + "'");
		}
	}

	/**
	 * @see IFeatureContributionRegistry#registerFeatureContribution(IFeatureContribution)
	 */
	public void registerFeatureContribution(IFeatureContribution viewCustomizer) {
		featureContributions.add(viewCustomizer);
	}

	/**
	 * @see IFeatureContributionRegistry#unregisterFeatureContribution(IFeatureContribution)
	 */
	public void unregisterFeatureContribution(
			IFeatureContribution viewCustomizer) {
		featureContributions.remove(viewCustomizer);
	}
}
