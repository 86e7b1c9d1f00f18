package com.rentatix.claptz.common.preferences;

/**
 * The registered preferences page factories.
 */
public interface IPreferencesPageOutlet {

	/**
	 * All factories in order of registration.
	 */
	public IPreferencesPageFactory[] getPreferencesPageFactories();

	/**
	 * The factory with that id, or null.
	 */
	public IPreferencesPageFactory lookupPreferencesPageFactory(String id);

	public void registerPreferencesPageFactory(IPreferencesPageFactory factory);
}
