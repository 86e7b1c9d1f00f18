package com.rentatix.claptz.common.widget;

/**
 * Holder of the root of all widget definitions; definitions are found below it by path.
 */
public final class WidgetDefinitionRegistry {

	private static IWidgetDefinition ACTIVE = new WidgetDefinition(null);

	public static synchronized IWidgetDefinition get() {
		return ACTIVE;
	}

	public static synchronized void set(IWidgetDefinition registry) {
		ACTIVE = registry;
	}

	private WidgetDefinitionRegistry() {
	}
}
