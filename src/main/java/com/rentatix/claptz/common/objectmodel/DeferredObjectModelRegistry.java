/*
 * A class registry that fills itself from extensions lazily. Each call to getClasses or
 * lookupClass first asks ExtensionTools to install the members extension point through
 * installerMethod, and only then delegates to StandardClassRegistry. installerMethod turns each
 * "method" element into a FunctorMethod that wraps the element's functor and takes its name and
 * modifiers from attributes. It registers that method for the class chosen by the implementor
 * selector.
 */
package com.rentatix.claptz.common.objectmodel;

import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionPointInstaller;

import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.objectmodel.FunctorMethod;
import de.obvara.tools.objectmodel.IClass;
import de.obvara.tools.objectmodel.IClassSelector;
import de.obvara.tools.objectmodel.ObjectModelTools;
import de.obvara.tools.objectmodel.StandardClassRegistry;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

public class DeferredObjectModelRegistry extends StandardClassRegistry {
	public static final String DEPRECATED_XP_MEMBERS = "com.rentatix.claptz.objectextension.members";
	private static final Logger Log = PACKAGE.Log;

	public static final String XA_IMPLEMENTOR = "implementor";
	public static final String XA_MODIFIERS = "modifiers";

	public static final String XA_NAME = "name";
	public static final String XE_METHOD = "method";
	public static final String XE_PERFORM = "perform";
	public static final String XP_MEMBERS = "com.rentatix.claptz.objectmodel.members";

	/**
	 * Errors are logged per element at SEVERE level and never propagate, so one faulty method
	 * declaration does not stop the others. A missing functor is logged without an exception.
	 */
	private IExtensionPointInstaller installerMethod = new ExtensionPointInstallerAdapter() {
		@Override
		protected void basicInstall(IExtension extension, Element xmlExtension) {
			if (XE_METHOD.equals(xmlExtension.getName())) {
				String implementor = "";
				String name = "";
				String modifiers = "";
				IFunctor performMethod = null;
				try {
					performMethod = ExtensionTools.createFunctor(extension, xmlExtension);
					if (performMethod != null) {
						implementor = xmlExtension.attributeValue(XA_IMPLEMENTOR);
						name = xmlExtension.attributeValue(XA_NAME);
						modifiers = xmlExtension.attributeValue(XA_MODIFIERS);
						// Absent attributes come back as null from attributeValue and are passed
						// on unchanged to the selector, the method name and the modifiers.
						IClassSelector selector = ObjectModelTools.createSelector(implementor);
						FunctorMethod classmethod = new FunctorMethod(name, performMethod);
						classmethod.setModifiers(modifiers);
						classmethod.setDeclaringClass(ObjectModelTools.lookupClass(selector));
						ObjectModelTools.registerMethod(selector, classmethod);
					} else {
						log(DeferredObjectModelRegistry.Log, Level.SEVERE, extension, xmlExtension,
								"missing functor declaration", null);
					}
				} catch (Exception e) {
					log(DeferredObjectModelRegistry.Log, Level.SEVERE, extension, xmlExtension,
							"error installing extension", e);
				}
			} else {
				super.basicInstall(extension, xmlExtension);
			}
		}
	};

	public DeferredObjectModelRegistry() {
		super();
	}

	@Override
	public IClass[] getClasses() {
		registerExtensions();
		return super.getClasses();
	}

	@Override
	public IClass lookupClass(IClassSelector selector) {
		registerExtensions();
		return super.lookupClass(selector);
	}

	/**
	 * A failure of the whole extension point is logged as a warning without its exception. The
	 * lookup then proceeds with whatever the registry already holds.
	 */
	protected void registerExtensions() {
		try {
			ExtensionTools.installExtensions(XP_MEMBERS, installerMethod);
		} catch (ExtensionInstallationException e) {
			Log.log(Level.WARNING, "error registering extension point '" + XP_MEMBERS + "'");
		}
	}
}
