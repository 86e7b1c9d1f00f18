/*
 * Stores factories in a list guarded by the instance lock, so registration, listing and lookup do
 * not interleave; lookup scans them in registration order.
 */
package com.rentatix.claptz.common.preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the preferences page factories in order of registration.
 */
public class StandardPreferencesPageOutlet implements IPreferencesPageOutlet {

	private final List<IPreferencesPageFactory> factories = new ArrayList<IPreferencesPageFactory>();

	/**
	 * Returns a new array, so later registrations do not change it.
	 */
	public synchronized IPreferencesPageFactory[] getPreferencesPageFactories() {
		return factories.toArray(new IPreferencesPageFactory[factories.size()]);
	}

	/**
	 * The first factory whose id matches wins, so among duplicate ids the earliest registered one
	 * is returned; a null id finds nothing.
	 */
	public synchronized IPreferencesPageFactory lookupPreferencesPageFactory(String id) {
		for (IPreferencesPageFactory factory : factories) {
			if (id != null && id.equals(factory.getId())) {
				return factory;
			}
		}
		return null;
	}

	public synchronized void registerPreferencesPageFactory(IPreferencesPageFactory factory) {
		factories.add(factory);
	}
}
