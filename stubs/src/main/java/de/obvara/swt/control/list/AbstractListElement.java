// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.control.list;

import org.eclipse.swt.widgets.Composite;

/**
 * The base of a control that shows one entry of a list composite; subclasses lay out its content.
 */
public abstract class AbstractListElement extends Composite {

	public AbstractListElement(Composite parent, int style) {
		super(parent, style);
	}
}
