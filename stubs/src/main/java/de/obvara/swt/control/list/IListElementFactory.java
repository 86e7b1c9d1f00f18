// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.control.list;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Builds the control that shows one entry of a list composite.
 */
public interface IListElementFactory {

	/**
	 * @param parent
	 *            The list composite
	 * @param object
	 *            The entry to show
	 * @return The new control, a child of parent
	 */
	public Control createControl(Composite parent, Object object);
}
