// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.dom4j;

import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reflect.ObjectTools;

import org.dom4j.Element;

/**
 * Reads values from elements and creates the objects they name.
 */
public final class ElementTools {

	private ElementTools() {
	}

	/**
	 * Create the object named by the attribute "class" and configure it with the element when it is
	 * {@link IElementConfigurable}.
	 */
	public static <T> T createObject(Element element, Class<T> type, ClassLoader loader)
			throws ObjectCreationException {
		T object = ObjectTools.createObject(element.attributeValue("class"), type, loader);
		if (object instanceof IElementConfigurable) {
			try {
				((IElementConfigurable) object).configure(element);
			} catch (ElementConfigurationException e) {
				throw new ObjectCreationException("error configuring '" + element.attributeValue("class") + "'", e);
			}
		}
		return object;
	}

	/**
	 * The attribute as boolean: "true" (any case) is true; a missing attribute gives the default.
	 */
	public static boolean getBoolean(Element element, String name, boolean defaultValue) {
		String value = element.attributeValue(name);
		if (value == null) {
			return defaultValue;
		}
		return Boolean.parseBoolean(value.trim());
	}
}
