package com.rentatix.application.common;

import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.locator.ILocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Remembers where documents were last loaded or saved, per use ("load", "save", "any") and context
 * (an application context or a document type id), and the recently used documents per context.
 */
public class LocatorUseMemory {

	private static final LocatorUseMemory ACTIVE = new LocatorUseMemory();

	/**
	 * The attribute of a processor that names the context of its recent documents.
	 */
	public static final Attribute ATTR_LOCATORRECENTCONTEXT = new Attribute("locatorRecentContext"); //$NON-NLS-1$

	public static final int MAX_RECENT = 10;

	public static LocatorUseMemory get() {
		return ACTIVE;
	}

	private final Map<String, String> locations = new HashMap<String, String>();

	private final Map<Object, LinkedList<String>> recent = new HashMap<Object, LinkedList<String>>();

	/**
	 * Put the locator first in the recent list of context; the list keeps {@link #MAX_RECENT}
	 * entries.
	 */
	public synchronized void addRecent(Object context, ILocator locator) {
		LinkedList<String> list = recent.computeIfAbsent(context, k -> new LinkedList<String>());
		String name = locator.getFullName();
		list.remove(name);
		list.addFirst(name);
		while (list.size() > MAX_RECENT) {
			list.removeLast();
		}
	}

	/**
	 * The full name of the locator last remembered for use and context, or null.
	 */
	public String getLocation(String use) {
		return getLocation(use, null);
	}

	public synchronized String getLocation(String use, Object context) {
		return locations.get(use + "/" + context); //$NON-NLS-1$
	}

	public synchronized List<String> getRecentList(Object context) {
		LinkedList<String> list = recent.get(context);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	/**
	 * Remember the locator for use without a context.
	 */
	public void setLocator(String use, ILocator locator) {
		setLocator(use, null, locator);
	}

	public synchronized void setLocator(String use, Object context, ILocator locator) {
		locations.put(use + "/" + context, locator.getFullName()); //$NON-NLS-1$
	}
}
