package com.rentatix.claptz.stage.extension;

/**
 * Installs the extensions of an extension point.
 */
public interface IExtensionPointInstaller {

	/**
	 * Install an extension that is registered after the point was installed.
	 */
	public void install(IExtension extension);

	/**
	 * true when the point is installed by the code that uses it, not when it is registered.
	 */
	public boolean isDeferred();

	/**
	 * Install the point with the extensions it has.
	 */
	public void install(IExtensionPoint extensionPoint) throws ExtensionInstallationException;

	public void uninstall(IExtension extension);

	public void uninstall(IExtensionPoint extensionPoint);
}
