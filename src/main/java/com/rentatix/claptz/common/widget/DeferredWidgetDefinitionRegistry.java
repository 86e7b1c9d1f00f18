/*
 * Root widget definition container that fills itself lazily from two extension points the first
 * time definitions are read. getWidgetDefinition and getWidgetDefinitions both call
 * registerExtensions first, which installs the widget contributions and then the widget
 * configurators, so configurators run against definitions that are already registered. The widgets
 * installer gives each extension its own StandardWidgetDefinitionFactory, kept as an extension
 * attribute, which the element installs and the uninstall step reuse. Delete and update
 * contributions resolve a widget by path in this registry and then remove or reconfigure it.
 */
package com.rentatix.claptz.common.widget;

import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionPointInstaller;

import de.obvara.tools.action.ActionRegistry;
import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.component.ContextConfigurationException;
import de.obvara.tools.dom4j.IElementConfigurable;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

public class DeferredWidgetDefinitionRegistry extends WidgetDefinition {
	/**
	 * Key for the per-extension definition factory: stored when an extension is installed, read by
	 * each widget element install and on uninstall.
	 */
	private static final Attribute ATTR_WIDGETFACTORY = new Attribute(
			"widgetFactory"); //$NON-NLS-1$

	private static Logger Log = PACKAGE.Log;

	public static final String XE_WIDGET = "widget"; //$NON-NLS-1$

	public static final String XE_WIDGET_CONFIGURATOR = "widgetconfigurator"; //$NON-NLS-1$

	public static final String XE_WIDGETS = "widgets"; //$NON-NLS-1$

	public static final String XP_WIDGET_CONFIGURATORS = "com.rentatix.claptz.widget.widgetconfigurators"; //$NON-NLS-1$

	public static final String XP_WIDGETS = "com.rentatix.claptz.widget.widgets"; //$NON-NLS-1$

	private boolean initialized = false;

	public DeferredWidgetDefinitionRegistry() {
		super(null);
	}

	@Override
	public IWidgetDefinition getWidgetDefinition(String path) {
		// Every lookup first makes sure the extensions have been registered.
		registerExtensions();
		return super.getWidgetDefinition(path);
	}

	@Override
	public IWidgetDefinition[] getWidgetDefinitions() {
		registerExtensions();
		return super.getWidgetDefinitions();
	}

	/**
	 * Synchronized so concurrent first lookups install the extensions only once.
	 */
	protected synchronized void registerExtensions() {
		try {
			if (initialized) {
				return;
			}
			// The flag is set before installing, so a failed installation is not retried, and
			// lookups made during installation (by configurators, deletes or updates) return at
			// once instead of starting installation again.
			initialized = true;
			try {
				// A failure here is logged, and the configurators are still installed.
				ExtensionTools.installExtensions(XP_WIDGETS, installerWidgets);
			} catch (ExtensionInstallationException e) {
				PACKAGE.Log
						.log(Level.WARNING,
								"error registering extension point 'com.rentatix.claptz.widget.widgets'", e); //$NON-NLS-1$
			}
			// Configurators are installed after the widgets so the definitions they deactivate or
			// change already exist.
			ExtensionTools.installExtensions(XP_WIDGET_CONFIGURATORS,
					installerWidgetConfigurators);
		} catch (ExtensionInstallationException e) {
			// If the configurator installation throws, no later lookup retries.
			PACKAGE.Log
					.log(Level.WARNING,
							"error registering extension point 'com.rentatix.claptz.widget.widgetconfigurators'", e); //$NON-NLS-1$
		}
	}

	private IExtensionPointInstaller installerWidgetConfigurators = new ExtensionPointInstallerAdapter() {
		@Override
		protected void basicInstall(IExtension extension, Element contribution) {
			// Each widgetconfigurator element is created and applied to this registry immediately;
			// other element names fall back to the adapter.
			if (XE_WIDGET_CONFIGURATOR.equals(contribution.getName())) {
				try {
					IWidgetDefinitionConfigurator configurator = (IWidgetDefinitionConfigurator) ExtensionTools
							.createObject(extension, contribution,
									IWidgetDefinitionConfigurator.class);
					configurator.configureWidgetDefinitions(DeferredWidgetDefinitionRegistry.this);
				} catch (ObjectCreationException e) {
					log(DeferredWidgetDefinitionRegistry.Log, Level.SEVERE, extension, contribution,
							"error installing extension", e); //$NON-NLS-1$
				}
			} else {
				super.basicInstall(extension, contribution);
			}
		}
	};

	private final IExtensionPointInstaller installerWidgets = new ExtensionPointInstallerAdapter() {
		@Override
		protected void basicInstall(IExtension extension) {
			// A fresh factory per extension; if setting its context from the extension's provider
			// fails, the factory is still used.
			StandardWidgetDefinitionFactory widgetFactory = new StandardWidgetDefinitionFactory();
			try {
				widgetFactory.setContext(extension.getProvider());
			} catch (ContextConfigurationException e) {
				// ignored
			}
			widgetFactory.setActionRegistry(ActionRegistry.get());
			widgetFactory.setWidgetRegistry(DeferredWidgetDefinitionRegistry.this);
			extension.setAttribute(ATTR_WIDGETFACTORY, widgetFactory);
			// The factory attribute is stored before delegating, so it is in place for any element
			// install that follows.
			super.basicInstall(extension);
		}

		@Override
		protected void basicInstall(IExtension extension, Element contribution) {
			// A widget element uses its extension's factory, while a widgets element creates a
			// definitions factory that works on this registry directly.
			if (XE_WIDGET.equals(contribution.getName())) {
				StandardWidgetDefinitionFactory widgetFactory = (StandardWidgetDefinitionFactory) extension
						.getAttribute(ATTR_WIDGETFACTORY);
				try {
					widgetFactory.createWidgetDefinition(contribution);
				} catch (ObjectCreationException e) {
					log(DeferredWidgetDefinitionRegistry.Log, Level.SEVERE, extension, contribution,
							"error installing extension", e); //$NON-NLS-1$
				}
			} else if (XE_WIDGETS.equals(contribution.getName())) {
				try {
					IWidgetDefinitionsFactory factory = (IWidgetDefinitionsFactory) ExtensionTools
							.createObject(extension, contribution,
									IWidgetDefinitionsFactory.class);
					factory.createWidgetDefinitions(DeferredWidgetDefinitionRegistry.this);
				} catch (ObjectCreationException e) {
					log(DeferredWidgetDefinitionRegistry.Log, Level.SEVERE, extension, contribution,
							"error installing extension", e); //$NON-NLS-1$
				}
			} else {
				super.basicInstall(extension, contribution);
			}
		}

		@Override
		protected void basicInstallDelete(IExtension extension, Element contribution) {
			if (XE_WIDGET.equals(contribution.getName())) {
				try {
					// Path resolution: the register attribute wins; otherwise parent and id are
					// joined, e.g. parent "menu" and id "open" give "menu/open"; with no parent
					// the id alone is used.
					String path = contribution
							.attributeValue("register"); //$NON-NLS-1$
					if (path == null) {
						String parent = contribution.attributeValue("parent"); //$NON-NLS-1$
						if (parent == null) {
							path = contribution
									.attributeValue("id"); //$NON-NLS-1$
						} else {
							path = parent
									+ "/" //$NON-NLS-1$
									+ contribution
											.attributeValue("id"); //$NON-NLS-1$
						}
					}
					// This lookup goes through registerExtensions, which returns at once because
					// installation has already begun.
					IWidgetDefinition widget = DeferredWidgetDefinitionRegistry.this.getWidgetDefinition(path);
					if (widget != null) {
						// The definition is removed from the registry before it is disposed, and
						// then recorded on the extension as deleted.
						DeferredWidgetDefinitionRegistry.this.removeWidgetDefinition(widget);
						widget.dispose();
						ExtensionTools.attachObjectDelete(extension, widget);
					}
				} catch (Exception e) {
					log(DeferredWidgetDefinitionRegistry.Log, Level.SEVERE, extension, contribution,
							"error installing extension", e); //$NON-NLS-1$
				}
			} else {
				super.basicInstallDelete(extension, contribution);
			}
		}

		@Override
		protected void basicInstallUpdate(IExtension extension, Element contribution) {
			if (XE_WIDGET.equals(contribution.getName())) {
				try {
					String path = contribution
							.attributeValue("register"); //$NON-NLS-1$
					if (path == null) {
						String parent = contribution.attributeValue("parent"); //$NON-NLS-1$
						if (parent == null) {
							path = contribution
									.attributeValue("id"); //$NON-NLS-1$
						} else {
							path = parent
									+ "/" //$NON-NLS-1$
									+ contribution
											.attributeValue("id"); //$NON-NLS-1$
						}
					}
					IWidgetDefinition widget = DeferredWidgetDefinitionRegistry.this.getWidgetDefinition(path);
					// Only definitions that accept element configuration are updated; missing or
					// other definitions are silently left alone.
					if (widget instanceof IElementConfigurable) {
						((IElementConfigurable) widget)
								.configure(contribution);
						ExtensionTools.attachObjectUpdate(extension, widget);
					}
				} catch (Exception e) {
					log(DeferredWidgetDefinitionRegistry.Log, Level.SEVERE, extension, contribution,
							"error installing extension", e); //$NON-NLS-1$
				}
			} else {
				super.basicInstallUpdate(extension, contribution);
			}
		}

		@Override
		protected void basicUninstall(IExtension extension) {
			StandardWidgetDefinitionFactory widgetFactory = (StandardWidgetDefinitionFactory) extension
					.getAttribute(ATTR_WIDGETFACTORY);
			// An extension that never received a factory has no definitions to dispose.
			if (widgetFactory == null) {
				return;
			}
			// Each definition the factory reports is disposed; this step does not call
			// removeWidgetDefinition.
			for (IWidgetDefinition widgetDefinition : widgetFactory.getWidgets()) {
				widgetDefinition.dispose();
			}
		}
	};

}
