/*
 * Maps state type names to node factories and finds the factory for a validation state by walking
 * its class, its interfaces and its superclasses. Each lookup through the public method first asks
 * ExtensionTools to install the "statenodefactories" extension point with installActionHandler.
 * That handler's basicInstall reads the "statetype" attribute of each "nodefactory" element,
 * creates the factory object and puts it into the shared factories map through registerFactory.
 * Factories can also be added or removed directly by type name, and a later registration under the
 * same name replaces the earlier one.
 */
package com.rentatix.security.app.validation.details;

import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionPointInstaller;

import de.obvara.security.validation.IValidationState;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.string.StringTools;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

/*
 * default implementation
 */
public class StandardStateNodeFactoryRegistry implements
		IStateNodeFactoryRegistry {

	private static final Logger Log = PACKAGE.Log;

	// constants used for the extension point definition
	// extension point for the state node factories
	final static private String XP_STATENODEFACTORIES = "com.rentatix.security.statenodefactories";

	// element definitions
	final static private String XE_FACTORY = "nodefactory";

	// attribute definitions
	final static private String TYPE_ATTRIBUTE = "statetype";

	/*
	 * the handler for processing the extension point definitions.
	 */
	@SuppressWarnings("serial")
	private IExtensionPointInstaller installActionHandler = new ExtensionPointInstallerAdapter() {
		// Only "nodefactory" elements are consumed here, and every other element name falls
		// through to the adapter's default handling. If the statetype attribute is missing, the
		// element is logged as severe and skipped before any object is created.
		protected void basicInstall(IExtension extension, Element element) {
			if (XE_FACTORY.equals(element.getName())) {
				try {
					String type = element.attributeValue(TYPE_ATTRIBUTE);
					if (type == null) {
						String message = StringTools.safeString(extension)
								+ " type must not be null";
						Log.log(Level.SEVERE, message);
						return;
					}
					// The element names the class to instantiate, and the result is cast to
					// IStateNodeFactory. If creation fails, the extension and element are logged
					// and nothing is registered for the type.
					IStateNodeFactory factory = (IStateNodeFactory) ExtensionTools
							.createObject(extension, element,
									IStateNodeFactory.class);
					registerFactory(type, factory);
				} catch (ObjectCreationException e) {
					log(Log, Level.SEVERE, extension, element,
							"error installing extension", e);
				}
				// This return keeps handled factory elements away from super.basicInstall,
				// including the ones skipped because they have no type.
				return;
			}
			super.basicInstall(extension, element);
		}
	};

	/*
	 * the mapping between state types and factories
	 */
	private Map<String, IStateNodeFactory> factories = new HashMap<String, IStateNodeFactory>();

	public StandardStateNodeFactoryRegistry() {
	}

	/**
	 * Extension registration runs before every lookup so that contributed factories are in the
	 * map. If installation fails, a warning is logged and the lookup still proceeds with whatever
	 * is already registered. The key is the runtime class of state, so state must not be null.
	 */
	public IStateNodeFactory lookupFactory(IValidationState state) {
		registerExtensions(); // register all nodefactory definitions.
		return lookupFactory(state.getClass());
	}

	/*
	 * try to locate a factory directly or using one of the interfaces or the
	 * base class up the chain.
	 */
	protected IStateNodeFactory lookupFactory(Class clazz) {
		IStateNodeFactory factory = factories.get(clazz.getName());
		if (factory != null) {
			return factory;
		}
		Class[] interfaces = clazz.getInterfaces();
		for (int i = 0; i < interfaces.length; i++) {
			factory = lookupFactory(interfaces[i]);
			if (factory != null) {
				return factory;
			}
		}
		Class superClass = clazz.getSuperclass();
		if (superClass != null) {
			factory = lookupFactory(superClass);
			if (factory != null) {
				return factory;
			}
		}
		return null;
	}

	protected void registerExtensions() {
		try {
			ExtensionTools.installExtensions(XP_STATENODEFACTORIES, installActionHandler);
		} catch (ExtensionInstallationException e) {
			Log.log(Level.WARNING, "error registering extension point '"
					+ XP_STATENODEFACTORIES + "'");
		}
	}

	/**
	 * A registration under an existing name replaces the earlier one. A null factory stored under
	 * a name makes the lookup fall through to that class's interfaces and superclasses.
	 */
	public void registerFactory(String typeName, IStateNodeFactory factory) {
		factories.put(typeName, factory);
	}

	/**
	 * Removing a name that is not registered leaves the map unchanged.
	 */
	public void unregisterFactory(String typeName) {
		factories.remove(typeName);
	}

}
