package com.rentatix.claptz.stage.extension;

/**
 * An extension point; its extensions are those that the registry holds for its id.
 */
public class ExtensionPoint implements IExtensionPoint {

	private final String id;

	private final IExtensionPointInstaller installer;

	private final IExtensionProvider provider;

	private final IExtensionRegistry registry;

	public ExtensionPoint(IExtensionRegistry registry, String id, IExtensionProvider provider,
			IExtensionPointInstaller installer) {
		this.registry = registry;
		this.id = id;
		this.provider = provider;
		this.installer = installer;
	}

	public IExtension[] getExtensions() {
		return registry.lookupExtensions(id);
	}

	public String getId() {
		return id;
	}

	public IExtensionPointInstaller getInstaller() {
		return installer;
	}

	public IExtensionProvider getProvider() {
		return provider;
	}

	@Override
	public String toString() {
		return "extension point '" + id + "'";
	}
}
