// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.preferences.common;

import de.obvara.tools.preferences.IPreferences;

import java.util.Iterator;

import org.dom4j.Element;

/**
 * Preferences declared in XML: each "entry" child element sets the value of its "key" attribute
 * to its "value" attribute, each "node" child element declares the child node of its "name"
 * attribute in the same way.
 */
public final class PreferencesElementTools {

	private PreferencesElementTools() {
	}

	/**
	 * Set the values that element declares in preferences.
	 */
	public static void setPreferences(IPreferences preferences, Element element) {
		for (Iterator<?> it = element.elementIterator(); it.hasNext();) {
			Element child = (Element) it.next();
			if ("entry".equals(child.getName())) { //$NON-NLS-1$
				String key = child.attributeValue("key"); //$NON-NLS-1$
				if (key != null) {
					preferences.put(key, child.attributeValue("value")); //$NON-NLS-1$
				}
			} else if ("node".equals(child.getName())) { //$NON-NLS-1$
				String name = child.attributeValue("name"); //$NON-NLS-1$
				if (name != null) {
					setPreferences(preferences.node(name), child);
				}
			}
		}
	}
}
