// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.valueholder;

/**
 * A value holder that keeps its value in a field.
 */
public class ObjectValueHolder implements IValueHolder {

	private volatile Object value;

	public ObjectValueHolder(Object value) {
		this.value = value;
	}

	public Object get() {
		return value;
	}

	public void set(Object value) {
		this.value = value;
	}
}
