package com.rentatix.claptz.common.widget;

/**
 * Access to the single {@link IWidgetItemOutlet} of the application. Until one is set, a
 * {@link StandardWidgetItemOutlet} is created on first use.
 */
public class WidgetItemOutlet {

	private static IWidgetItemOutlet active;

	/**
	 * @return The active outlet; never <code>null</code>.
	 */
	public static synchronized IWidgetItemOutlet get() {
		if (active == null) {
			active = new StandardWidgetItemOutlet();
		}
		return active;
	}

	private WidgetItemOutlet() {
	}
}
