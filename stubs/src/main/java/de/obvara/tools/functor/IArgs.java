// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

import java.util.Iterator;
import java.util.Set;

/**
 * Arguments of a call: an ordered list of bindings, each a value with an optional name. A binding
 * can be declared without a value; it is then not defined.
 */
public interface IArgs {

	/**
	 * One entry of the arguments.
	 */
	public interface IBinding {

		/**
		 * The name, or null for a positional entry.
		 */
		public String getName();

		/**
		 * The value, null when the binding is not defined.
		 */
		public Object getValue();

		/**
		 * true when the binding holds a value, even null.
		 */
		public boolean isDefined();
	}

	/**
	 * Append a positional value without a name.
	 */
	public IBinding add(Object value);

	/**
	 * The bindings in order, including declared ones without a value.
	 */
	public Iterator<IBinding> bindings();

	public void clear();

	/**
	 * A copy of these arguments; nested arguments are copied as well, other values are shared.
	 */
	public IArgs copy();

	/**
	 * The binding named name; it is appended without a value when there is none.
	 */
	public IBinding declare(String name);

	/**
	 * The value at index, null when there is none.
	 */
	public Object get(int index);

	public Object get(int index, Object defaultValue);

	/**
	 * The value named name, or null.
	 */
	public Object get(String name);

	/**
	 * The value named name, or defaultValue when no such value is defined.
	 */
	public Object get(String name, Object defaultValue);

	/**
	 * true when a binding stands at index.
	 */
	public default boolean isDefined(int index) {
		return index >= 0 && index < size();
	}

	/**
	 * true when an argument of that name exists, even with a null value.
	 */
	public boolean isDefined(String name);

	/**
	 * true when the values can be reached by their index.
	 */
	public default boolean isIndexed() {
		return true;
	}

	/**
	 * true when the values can be reached by their name.
	 */
	public default boolean isNamed() {
		return true;
	}

	/**
	 * The bindings, as {@link #bindings()}.
	 */
	public default Iterator<IBinding> iterator() {
		return bindings();
	}

	/**
	 * The names of the defined named values, in order.
	 */
	public Set<String> names();

	/**
	 * Set the value at index; the list grows to reach it.
	 */
	public IBinding put(int index, Object value);

	/**
	 * Set the value named name, replacing an earlier one.
	 */
	public IBinding put(String name, Object value);

	/**
	 * The number of bindings.
	 */
	public int size();

	/**
	 * Take the value at index away; the binding keeps its place.
	 */
	public void undefine(int index);

	/**
	 * Remove the value named name.
	 */
	public void undefine(String name);
}
