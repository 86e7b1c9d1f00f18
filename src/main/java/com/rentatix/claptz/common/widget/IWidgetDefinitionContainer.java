package com.rentatix.claptz.common.widget;

/**
 * Holds widget definitions and finds them by path. A path names a child by id (or, at the root, by
 * register name); "a/b" descends through "a", and a leading "/" starts at the root.
 */
public interface IWidgetDefinitionContainer {

	/**
	 * Add a definition as the last child of this container.
	 * 
	 * @param definition
	 *            The definition to add
	 */
	public void addWidgetDefinition(IWidgetDefinition definition);

	/**
	 * @return The container holding this one, or <code>null</code> at the root.
	 */
	public IWidgetDefinitionContainer getParent();

	/**
	 * @param path
	 *            A widget path relative to this container
	 * @return The definition at <code>path</code> or <code>null</code>
	 */
	public IWidgetDefinition getWidgetDefinition(String path);

	/**
	 * @return The direct children in the order they were added; never <code>null</code>.
	 */
	public IWidgetDefinition[] getWidgetDefinitions();

	/**
	 * Remove a direct child; a definition that is no child is ignored.
	 * 
	 * @param definition
	 *            The definition to remove
	 */
	public void removeWidgetDefinition(IWidgetDefinition definition);
}
