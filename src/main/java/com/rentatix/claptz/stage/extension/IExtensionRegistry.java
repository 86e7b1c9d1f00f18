package com.rentatix.claptz.stage.extension;

/**
 * Holds the registered extensions and extension points of a stage.
 */
public interface IExtensionRegistry {

	public IExtensionPoint lookupExtensionPoint(String id);

	/**
	 * The extensions registered for the point id, whether or not the point is declared.
	 */
	public IExtension[] lookupExtensions(String pointId);

	public void registerExtension(IExtension extension) throws ExtensionRegistryException;

	public void unregisterExtension(IExtension extension) throws ExtensionRegistryException;
}
