// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.action;

import de.obvara.tools.reflect.ObjectCreationException;

import org.dom4j.Element;

/**
 * Creates actions from their XML declaration.
 */
public interface IActionFactory {

	/**
	 * Create the action declared by <code>element</code>.
	 * 
	 * @param element
	 *            An "action" element
	 * @return The new action
	 * @throws ObjectCreationException
	 *             if the action cannot be created or configured
	 */
	public IAction createAction(Element element) throws ObjectCreationException;
}
