// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.presentation.common;

import de.obvara.tools.presentation.IPresentationHandler;
import de.obvara.tools.presentation.IPresentationSupport;

/**
 * Presents an object by its own presentation when it has one ({@link IPresentationSupport}),
 * else by its string. Subclasses change the presentation of other objects by overriding the
 * basic methods; a null object is shown as an empty label.
 */
public class PresentationHandler implements IPresentationHandler {

	public PresentationHandler() {
		super();
	}

	/**
	 * The description of object: its own description, else null.
	 */
	protected String basicGetDescription(Object object) {
		if (object instanceof IPresentationSupport) {
			return ((IPresentationSupport) object).getDescription();
		}
		return null;
	}

	/**
	 * The label of object: its own label, else its string.
	 */
	protected String basicGetLabel(Object object) {
		if (object instanceof IPresentationSupport) {
			return ((IPresentationSupport) object).getLabel();
		}
		return String.valueOf(object);
	}

	public String getDescription(Object object) {
		if (object == null) {
			return null;
		}
		return basicGetDescription(object);
	}

	public String getLabel(Object object) {
		if (object == null) {
			return ""; //$NON-NLS-1$
		}
		String label = basicGetLabel(object);
		return label == null ? String.valueOf(object) : label;
	}
}
