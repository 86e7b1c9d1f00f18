package com.rentatix.application.common;

import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.preferences.IPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;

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

	private static final String PREF_LOCATIONS = "locations"; //$NON-NLS-1$

	private static final String PREF_NODE = "locatorUse"; //$NON-NLS-1$

	private static final String PREF_RECENT = "recent"; //$NON-NLS-1$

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

	/**
	 * Forget the recent documents of context.
	 */
	public synchronized void clearRecent(Object context) {
		recent.put(context, new LinkedList<String>());
	}

	public synchronized List<String> getRecentList(Object context) {
		LinkedList<String> list = recent.get(context);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	/**
	 * Read the remembered locations and recent documents from the node "locatorUse" of
	 * preferences.
	 */
	public synchronized void preferencesRestore(IPreferences preferences) {
		IPreferences node = preferences.node(PREF_NODE);
		for (String key : node.node(PREF_LOCATIONS).keys()) {
			locations.put(key, node.node(PREF_LOCATIONS).get(key, null));
		}
		IPreferences recentNode = node.node(PREF_RECENT);
		String[] contexts;
		try {
			contexts = recentNode.childrenNames();
		} catch (BackingStoreException e) {
			contexts = new String[0];
		}
		for (String context : contexts) {
			LinkedList<String> list = new LinkedList<String>();
			for (int i = 0; i < MAX_RECENT; i++) {
				String name = recentNode.node(context).get(String.valueOf(i), null);
				if (name != null) {
					list.add(name);
				}
			}
			recent.put(context, list);
		}
	}

	/**
	 * Write the remembered locations and recent documents (of contexts that are names) to the
	 * node "locatorUse" of preferences.
	 */
	public synchronized void preferencesStore(IPreferences preferences) {
		IPreferences node = preferences.node(PREF_NODE);
		for (Map.Entry<String, String> entry : locations.entrySet()) {
			node.node(PREF_LOCATIONS).put(entry.getKey(), entry.getValue());
		}
		for (Map.Entry<Object, LinkedList<String>> entry : recent.entrySet()) {
			if (!(entry.getKey() instanceof String)) {
				continue;
			}
			IPreferences contextNode = node.node(PREF_RECENT).node((String) entry.getKey());
			for (int i = 0; i < MAX_RECENT; i++) {
				contextNode.put(String.valueOf(i), i < entry.getValue().size() ? entry.getValue().get(i) : null);
			}
		}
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
