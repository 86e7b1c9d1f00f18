package com.rentatix.claptz.stage.extension;

import com.rentatix.claptz.stage.instrument.IInstrument;
import com.rentatix.claptz.stage.main.Stage;

import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.dom4j.ElementSerializationException;
import de.obvara.tools.dom4j.ElementTools;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.component.ConfigurationException;
import de.obvara.tools.dom4j.IElementConfigurable;
import de.obvara.tools.dom4j.IElementSerializable;
import de.obvara.tools.infoset.Dom4jElement;
import de.obvara.tools.reflect.IClassLoaderSupport;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reflect.ObjectTools;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Helpers to install extensions and to create the objects their elements name.
 */
public final class ExtensionTools {

	/**
	 * The class loader of the extension's provider, else the stage's.
	 */
	public static ClassLoader getClassLoader(IExtension extension) {
		if (extension != null && extension.getProvider() instanceof IClassLoaderSupport) {
			ClassLoader loader = ((IClassLoaderSupport) extension.getProvider()).getClassLoader();
			if (loader != null) {
				return loader;
			}
		}
		return ExtensionTools.class.getClassLoader();
	}

	/**
	 * The objects made for an extension, kept as its attribute.
	 */
	private static final Object ATTR_OBJECTS = new Object();

	/**
	 * The extensions each installer has installed through {@link #installExtensions}.
	 */
	private static final Map<IExtensionPointInstaller, Set<IExtension>> INSTALLED = new WeakHashMap<IExtensionPointInstaller, Set<IExtension>>();

	/**
	 * Remove an object that the extension's elements made from what is recorded for it.
	 */
	public static void attachObjectDelete(IExtension extension, Object object) {
		getObjects(extension).remove(object);
	}

	/**
	 * Record an object that the extension's elements made.
	 */
	public static void attachObjectInsert(IExtension extension, Object object) {
		getObjects(extension).add(object);
	}

	/**
	 * Record that an object of the extension was changed; it is recorded when it was not.
	 */
	public static void attachObjectUpdate(IExtension extension, Object object) {
		List<Object> objects = getObjects(extension);
		if (!objects.contains(object)) {
			objects.add(object);
		}
	}

	/**
	 * The class named by the attribute of element, loaded through the extension's class loader; it
	 * must be type or a subtype; null when element has no such attribute.
	 */
	public static Class createClass(IExtension extension, Element element, String attribute, Class type)
			throws ObjectCreationException {
		String className = element.attributeValue(attribute);
		if (className == null) {
			return null;
		}
		try {
			Class clazz = Class.forName(className.trim(), true, getClassLoader(extension));
			if (!type.isAssignableFrom(clazz)) {
				throw new ObjectCreationException("class '" + className + "' is no " + type.getName()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return clazz;
		} catch (ClassNotFoundException | LinkageError e) {
			throw new ObjectCreationException("class '" + className + "' not found", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * The functor that element declares: an {@link IFunctor} class named by "class", created as
	 * {@link #createObject(IExtension, Element, Class)} does, or a static method named by
	 * "perform" as "pkg.Class.method()"; null when it declares none.
	 */
	public static IFunctor createFunctor(IExtension extension, Element element) throws ObjectCreationException {
		if (element != null && element.attributeValue("class") != null) { //$NON-NLS-1$
			return createObject(extension, element, IFunctor.class);
		}
		return ElementTools.createFunctor(element, extension, getClassLoader(extension));
	}

	/**
	 * The functor that the child element name of element declares (see
	 * {@link #createFunctor(IExtension, Element)}); null when there is no such child.
	 */
	public static IFunctor createNestedFunctor(IExtension extension, Element element, String name)
			throws ObjectCreationException {
		Element nested = element.element(name);
		return nested == null ? null : createFunctor(extension, nested);
	}

	/**
	 * Create the object named by the attribute "class" of element through the extension's class
	 * loader, and configure it with the extension and element when it is
	 * {@link IExtensionConfigurable}, or with the element when it is {@link IElementConfigurable}.
	 */
	public static <T> T createObject(IExtension extension, Element element, Class<T> type)
			throws ObjectCreationException {
		return createObject(extension, element, "class", type); //$NON-NLS-1$
	}

	/**
	 * Create the object named by the given attribute of element, as
	 * {@link #createObject(IExtension, Element, Class)} does.
	 */
	public static <T> T createObject(IExtension extension, Element element, String attribute, Class<T> type)
			throws ObjectCreationException {
		String className = element.attributeValue(attribute);
		T object = ObjectTools.createObject(className, type, getClassLoader(extension));
		try {
			if (object instanceof IExtensionConfigurable) {
				((IExtensionConfigurable) object).configure(extension, element);
			} else if (object instanceof IElementConfigurable) {
				((IElementConfigurable) object).configure(element);
			} else if (object instanceof de.obvara.tools.infoset.IElementConfigurable) {
				((de.obvara.tools.infoset.IElementConfigurable) object).configure(Dom4jElement.wrap(element));
			}
		} catch (ExtensionConfigurationException | ElementConfigurationException | ConfigurationException e) {
			throw new ObjectCreationException("error configuring '" + className + "'", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return object;
	}

	/**
	 * Install the extensions registered for the point id with installer, whether or not such a
	 * point is declared. Each extension is installed once by an installer: a later call installs
	 * only the extensions registered since, and a call made while they are installed finds none.
	 */
	public static void installExtensions(String id, IExtensionPointInstaller installer)
			throws ExtensionInstallationException {
		IExtensionRegistry registry = Stage.get().getExtensionRegistry();
		IExtensionProvider provider = registry instanceof IExtensionProvider ? (IExtensionProvider) registry : null;
		List<IExtension> fresh = new ArrayList<IExtension>();
		synchronized (INSTALLED) {
			Set<IExtension> installed = INSTALLED.computeIfAbsent(installer, k -> new LinkedHashSet<IExtension>());
			for (IExtension extension : registry.lookupExtensions(id)) {
				if (installed.add(extension)) {
					fresh.add(extension);
				}
			}
		}
		try {
			installer.install(new ExtensionPoint(registry, id, provider, installer,
					fresh.toArray(new IExtension[fresh.size()])));
		} catch (ExtensionInstallationException | RuntimeException e) {
			synchronized (INSTALLED) {
				Set<IExtension> installed = INSTALLED.get(installer);
				if (installed != null) {
					installed.removeAll(fresh);
				}
			}
			throw e;
		}
	}

	/**
	 * The extension of the point in instrument that holds object, or null.
	 */
	private static IExtension lookupObjectExtension(IInstrument instrument, String pointId, Object object) {
		for (IExtension extension : instrument.getExtensions()) {
			if (pointId.equals(extension.getPointId()) && getObjects(extension).contains(object)) {
				return extension;
			}
		}
		return null;
	}

	/**
	 * Take the extension that holds object out of instrument and of the stage's registry; an object
	 * the instrument does not hold is left alone.
	 */
	public static void objectDelete(IInstrument instrument, String pointId, Object object)
			throws ExtensionRegistryException {
		IExtension extension = lookupObjectExtension(instrument, pointId, object);
		if (extension != null) {
			Stage.get().getExtensionRegistry().unregisterExtension(extension);
			instrument.removeExtension(extension);
		}
	}

	/**
	 * Add to instrument an extension of the point that holds object, written as its element, so that
	 * the instrument's definition makes it again at the next start. The object itself is not handed
	 * to the point's installer.
	 */
	public static void objectInsert(IInstrument instrument, String pointId, Object object)
			throws ElementSerializationException {
		Extension extension = new Extension(pointId, null);
		extension.setElement(serializeObject(object));
		instrument.addExtension(extension);
		attachObjectInsert(extension, object);
	}

	/**
	 * Write object again into the extension of instrument that holds it; an object the instrument
	 * does not hold is left alone.
	 */
	public static void objectUpdate(IInstrument instrument, String pointId, Object object)
			throws ElementSerializationException {
		IExtension extension = lookupObjectExtension(instrument, pointId, object);
		if (extension != null) {
			extension.setElement(serializeObject(object));
		}
	}

	private static Element serializeObject(Object object) throws ElementSerializationException {
		if (!(object instanceof IElementSerializable)) {
			throw new ElementSerializationException(object.getClass().getName() + " cannot be written"); //$NON-NLS-1$
		}
		Element element = DocumentHelper.createElement("extension"); //$NON-NLS-1$
		((IElementSerializable) object).serialize(element.addElement("object")); //$NON-NLS-1$
		return element;
	}

	@SuppressWarnings("unchecked")
	private static synchronized List<Object> getObjects(IExtension extension) {
		List<Object> objects = (List<Object>) extension.getAttribute(ATTR_OBJECTS);
		if (objects == null) {
			objects = new CopyOnWriteArrayList<Object>();
			extension.setAttribute(ATTR_OBJECTS, objects);
		}
		return objects;
	}

	/**
	 * Uninstall the extensions registered for the point id with installer.
	 */
	public static void uninstallExtensions(String id, IExtensionPointInstaller installer)
			throws ExtensionInstallationException {
		IExtensionRegistry registry = Stage.get().getExtensionRegistry();
		IExtensionProvider provider = registry instanceof IExtensionProvider ? (IExtensionProvider) registry : null;
		List<IExtension> matching = new ArrayList<IExtension>();
		synchronized (INSTALLED) {
			Set<IExtension> installed = INSTALLED.get(installer);
			if (installed != null) {
				for (IExtension extension : installed) {
					if (Objects.equals(id, extension.getPointId())) {
						matching.add(extension);
					}
				}
				installed.removeAll(matching);
				if (installed.isEmpty()) {
					INSTALLED.remove(installer);
				}
			}
		}
		IExtension[] extensions = matching.toArray(new IExtension[matching.size()]);
		installer.uninstall(new ExtensionPoint(registry, id, provider, installer, extensions));
	}

	private ExtensionTools() {
	}
	/**
	 * Call the public methods of the object annotated with the simple name (javax or jakarta
	 * annotations).
	 */
	public static void invokeAnnotated(Object object, String annotation) {
		for (Method method : object.getClass().getMethods()) {
			for (Annotation present : method.getAnnotations()) {
				if (annotation.equals(present.annotationType().getSimpleName()) && method.getParameterCount() == 0) {
					try {
						method.invoke(object);
					} catch (Exception e) {
						PACKAGE.Log.log(java.util.logging.Level.SEVERE, "error calling " + method, e); //$NON-NLS-1$
					}
				}
			}
		}
	}
}
