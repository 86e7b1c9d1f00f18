// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.viewer.common;

/**
 * Told when the value shown by a viewer changes.
 */
public interface IValueChangedListener {

	public void valueChanged(ValueChangedEvent event);
}
