/*
 * Registry of properties page factories that supports listing, lookup by string id, and adding or
 * removing a factory.
 */
package com.rentatix.claptz.common.properties;

public interface IPropertiesPageOutlet {

	public IPropertiesPageFactory[] getPropertiesPageFactories();

	public IPropertiesPageFactory lookupPropertiesPageFactory(String id);

	public void registerPropertiesPageFactory(IPropertiesPageFactory factory);

	public void unregisterPropertiesPageFactory(IPropertiesPageFactory factory);

}
