package com.rentatix.claptz.stage.extension;

/**
 * A named place that extensions contribute to; its installer turns them into objects.
 */
public interface IExtensionPoint {

	/**
	 * The extensions registered for this point, in order of registration.
	 */
	public IExtension[] getExtensions();

	public String getId();

	public IExtensionPointInstaller getInstaller();

	public IExtensionProvider getProvider();
}
