package com.rentatix.claptz.common.widget;

import de.obvara.tools.reflect.ObjectCreationException;

import org.dom4j.Element;

/**
 * Turns one xml element into a widget definition, reporting failure through
 * ObjectCreationException.
 */
public interface IWidgetDefinitionFactory {

	/**
	 * This factory method is meant to create an {@link IWidgetDefinition}
	 * instance from an xml element.
	 * 
	 * @param element
	 *            An xml element defining a widget
	 * 
	 * @return An {@link IWidgetDefinition} instance matching the given element
	 */
	public IWidgetDefinition createWidgetDefinition(Element element)
			throws ObjectCreationException;
}
