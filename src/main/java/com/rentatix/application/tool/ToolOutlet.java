package com.rentatix.application.tool;

import java.util.HashMap;
import java.util.Map;

/**
 * The shared registry of tool factories by id, filled by the {@link ToolFactoryInstaller}.
 */
public class ToolOutlet {

	private static final ToolOutlet ACTIVE = new ToolOutlet();

	public static ToolOutlet get() {
		return ACTIVE;
	}

	private final Map<String, IToolFactory> factories = new HashMap<String, IToolFactory>();

	/**
	 * @return The factory registered under id, or <code>null</code>
	 */
	public synchronized IToolFactory lookupToolFactory(String id) {
		return factories.get(id);
	}

	public synchronized void registerToolFactory(IToolFactory factory) {
		factories.put(factory.getId(), factory);
	}
}
