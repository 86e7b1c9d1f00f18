package com.rentatix.claptz.common.widget;

import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.reflect.IMethodHandler;

/**
 * The toolkit-neutral description of one widget (menu bar, menu, menu entry, tool bar, tray menu
 * ...): its identity, presentation (label, tip, description and icon, by default taken from the
 * "select" callback), style, the callbacks run on its events and free properties.
 * Definitions form a tree; the items built from them live in {@link IWidgetItem}s.
 */
public interface IWidgetDefinition extends IWidgetDefinitionContainer, IPresentationSupport {

	/**
	 * Remove this definition from its parent.
	 */
	public void dispose();

	/**
	 * @param name
	 *            An event name such as "select"
	 * @return The handler run for that event or <code>null</code>
	 */
	public IMethodHandler getCallback(String name);

	/**
	 * @return All event handlers or <code>null</code> if there are none
	 */
	public IMethodHandler[] getCallbacks();

	/**
	 * @return The id, unique among the siblings
	 */
	public String getId();

	/**
	 * @return The values of all properties, never <code>null</code>
	 */
	public Object[] getProperties();

	/**
	 * @return The name this definition is registered under at the root, or <code>null</code>
	 */
	public String getRegisterName();

	/**
	 * @return The widget type selecting the item factory; empty to use the parent's factory
	 */
	public String getType();

	/**
	 * @param name
	 *            A property name
	 * @return The property value (may be a field or method handler) or <code>null</code>
	 */
	public Object getValue(String name);

	/**
	 * @return <code>true</code> if this definition can hold children
	 */
	public boolean isComposite();

	/**
	 * @return <code>true</code> if this is a group without any non-empty item below it
	 */
	public boolean isEmpty();

	/**
	 * @return <code>true</code> if this is a single item and no group
	 */
	public boolean isItem();

	/**
	 * @param styleName
	 *            A style such as "check", "separator" or "uncool"
	 * @return <code>true</code> if the style of this definition contains <code>styleName</code>
	 */
	public boolean isStyle(String styleName);

	/**
	 * Set a property.
	 * 
	 * @param name
	 *            The property name
	 * @param value
	 *            The new value
	 * @return The previous value
	 */
	public Object setValue(String name, Object value);
}
