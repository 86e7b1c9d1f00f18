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
	 * Install the point with the extensions it has.
	 */
	public void install(IExtensionPoint extensionPoint) throws ExtensionInstallationException;

	public void uninstall(IExtension extension);

	public void uninstall(IExtensionPoint extensionPoint);
}
