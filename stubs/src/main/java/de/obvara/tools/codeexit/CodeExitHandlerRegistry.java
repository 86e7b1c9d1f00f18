// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.codeexit;

import java.util.HashMap;
import java.util.Map;

/**
 * The code exit handlers by type id. One registry is active; it can be replaced.
 */
public class CodeExitHandlerRegistry {

	private static CodeExitHandlerRegistry active = new CodeExitHandlerRegistry();

	public static synchronized CodeExitHandlerRegistry get() {
		return active;
	}

	public static synchronized void set(CodeExitHandlerRegistry registry) {
		active = registry;
	}

	private final Map<String, ICodeExitHandler> handlers = new HashMap<String, ICodeExitHandler>();

	/**
	 * The handler registered for id, or null.
	 */
	public ICodeExitHandler lookupCodeExitHandler(String id) {
		synchronized (handlers) {
			return handlers.get(id);
		}
	}

	/**
	 * Register handler for id, replacing an earlier one.
	 */
	public void registerCodeExitHandler(String id, ICodeExitHandler handler) {
		synchronized (handlers) {
			handlers.put(id, handler);
		}
	}
}
