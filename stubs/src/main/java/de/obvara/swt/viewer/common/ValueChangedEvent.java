// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.viewer.common;

import java.util.EventObject;

/**
 * The value of a viewer (the source) has changed to a new value.
 */
public class ValueChangedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final Object value;

	public ValueChangedEvent(Object source, Object value) {
		super(source);
		this.value = value;
	}

	/**
	 * The new value.
	 */
	public Object getValue() {
		return value;
	}
}
