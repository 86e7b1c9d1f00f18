/*
 * Registry kept in a map keyed by each factory's getId(); the LinkedHashMap lists factories in the
 * order their ids were first registered.
 */
package com.rentatix.claptz.common.properties;

import java.util.LinkedHashMap;
import java.util.Map;

public class StandardPropertiesPageOutlet implements IPropertiesPageOutlet {

	/**
	 * Registering a second factory under an existing id replaces the first but keeps the slot of
	 * the first registration.
	 */
	private Map<String, IPropertiesPageFactory> factories = new LinkedHashMap<String, IPropertiesPageFactory>();

	@Override
	public IPropertiesPageFactory[] getPropertiesPageFactories() {
		// Returns a new array each call, so changing it leaves the registry untouched.
		return (IPropertiesPageFactory[]) factories.values().toArray(new IPropertiesPageFactory[factories.size()]);
	}

	@Override
	public IPropertiesPageFactory lookupPropertiesPageFactory(String id) {
		return (IPropertiesPageFactory) factories.get(id);
	}

	@Override
	public void registerPropertiesPageFactory(IPropertiesPageFactory factory) {
		factories.put(factory.getId(), factory);
	}

	@Override
	public void unregisterPropertiesPageFactory(IPropertiesPageFactory factory) {
		// Removal goes by id, so it drops whichever factory currently holds that id, even if it is
		// a different instance.
		factories.remove(factory.getId());
	}

}
