// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered arguments; a named argument can be found by its name.
 */
public class Args implements IArgs {

	public static Args create() {
		return new Args();
	}

	public static Args createNamed(String name, Object value) {
		Args args = new Args();
		args.put(name, value);
		return args;
	}

	private final List<String> names = new ArrayList<String>();

	private final List<Object> values = new ArrayList<Object>();

	/**
	 * Add a positional value without a name.
	 */
	public void add(Object value) {
		names.add(null);
		values.add(value);
	}

	public void clear() {
		names.clear();
		values.clear();
	}

	public Object get(String name) {
		int index = names.indexOf(name);
		return index < 0 ? null : values.get(index);
	}

	public String getName(int index) {
		return names.get(index);
	}

	public Object get(int index) {
		return values.get(index);
	}

	public boolean isDefined(String name) {
		return names.contains(name);
	}

	/**
	 * Set the value named name, replacing an earlier one.
	 */
	public void put(String name, Object value) {
		int index = names.indexOf(name);
		if (index < 0) {
			names.add(name);
			values.add(value);
		} else {
			values.set(index, value);
		}
	}

	public int size() {
		return values.size();
	}
}
