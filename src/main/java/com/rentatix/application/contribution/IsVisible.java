/*
 * Gives a visibility flag for a widget item from its context and target attributes. The limits
 * come from a configuration element: an optional context class, an optional element class for the
 * selection, and a min/max element count. configure must run before getValue, and setValue ignores
 * any value.
 */
package com.rentatix.application.contribution;

import com.rentatix.claptz.common.ui.ISelection;
import com.rentatix.claptz.common.ui.SelectionTools;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.dom4j.ElementTools;
import de.obvara.tools.dom4j.IElementConfigurable;
import de.obvara.tools.reflect.FieldAccessException;
import de.obvara.tools.reflect.IFieldHandler;
import de.obvara.tools.reflect.ObjectCreationException;

import org.dom4j.Element;

/**
 * Checks if target or source fits expectations
 */
public class IsVisible implements IFieldHandler, IElementConfigurable {
	private Class contextClass;

	private Class selectionClass;

	private int min;

	private int max;

	/**
	 * @see IElementConfigurable#configure(Element)
	 */
	public void configure(Element element) throws ElementConfigurationException {
		// If class creation fails, the field keeps its earlier value, which is null on the first
		// configure, and a null class skips its check.
		try {
			contextClass = ElementTools
					.createClass(element, "context", Object.class, getClass()
							.getClassLoader());
		} catch (ObjectCreationException e) {
			// ignore;
		}
		try {
			selectionClass = ElementTools.createClass(element, "selection",
					Object.class, getClass().getClassLoader());
		} catch (ObjectCreationException e) {
			// ignore;
		}
		min = ElementTools.getInt(element, "min", 0);
		// A max of -1 means there is no upper bound.
		max = ElementTools.getInt(element, "max", -1);
	}

	public Object getValue(Object instance) throws FieldAccessException {
		Object context = ((IAttributeSupport) instance)
				.getAttribute(WidgetContributionTools.ARG_CONTEXT);
		Object target = ((IAttributeSupport) instance)
				.getAttribute(WidgetContributionTools.ARG_TARGET);

		if (contextClass != null) {
			if (!contextClass.isInstance(context)) {
				return false;
			}
		}
		// Count limits are checked only when a selection class is configured.
		if (selectionClass != null) {
			if (target instanceof ISelection) {
				ISelection selection = (ISelection) target;
				// For example, with min 0 and max 1, a selection of size 2 returns false, while
				// with max -1 any size of at least min passes.
				if (selection.getSize() < min
						|| (selection.getSize() > max && max != -1)) {
					return false;
				}
				// An empty selection that passes the count check is shown without a type check.
				if (selection.getSize() == 0) {
					return true;
				}
				if (!SelectionTools.hasType(selection, selectionClass)) {
					return false;
				}
			} else {
				// a single non-selection target counts as one element
				if (1 < min || (1 > max && max != -1)) {
					return false;
				}
				// A null target fails here, because isInstance(null) is false.
				if (!selectionClass.isInstance(target)) {
					return false;
				}
			}
		}
		return true;
	}

	public Object setValue(Object instance, Object value)
			throws FieldAccessException {
		return null;
	}
}
