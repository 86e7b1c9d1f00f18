package com.rentatix.claptz.stage.extension;

/**
 * An extension point; its extensions are those that the registry holds for its id.
 */
public class ExtensionPoint implements IExtensionPoint {

	private final String id;

	private final IExtensionPointInstaller installer;

	private final IExtensionProvider provider;

	private final IExtensionRegistry registry;

	/**
	 * The extensions of a point made for one installation, or null for those of the registry.
	 */
	private final IExtension[] extensions;

	public ExtensionPoint(IExtensionRegistry registry, String id, IExtensionProvider provider,
			IExtensionPointInstaller installer) {
		this(registry, id, provider, installer, null);
	}

	public ExtensionPoint(IExtensionRegistry registry, String id, IExtensionProvider provider,
			IExtensionPointInstaller installer, IExtension[] extensions) {
		this.extensions = extensions;
		this.registry = registry;
		this.id = id;
		this.provider = provider;
		this.installer = installer;
	}

	public IExtension[] getExtensions() {
		return extensions == null ? registry.lookupExtensions(id) : extensions.clone();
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
