// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Ordered arguments; a named argument can be found by its name.
 */
public class Args implements IArgs {

	/**
	 * A binding of these arguments.
	 */
	private static class Binding implements IBinding {

		private boolean defined;

		private String name;

		private Object value;

		Binding(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public Object getValue() {
			return defined ? value : null;
		}

		public boolean isDefined() {
			return defined;
		}

		void set(Object newValue) {
			value = newValue;
			defined = true;
		}

		void unset() {
			value = null;
			defined = false;
		}

		@Override
		public String toString() {
			return (name == null ? "" : name + "=") + (defined ? String.valueOf(value) : "<undefined>");
		}
	}

	public static Args create() {
		return new Args();
	}

	public static Args createNamed(String name, Object value) {
		Args args = new Args();
		args.put(name, value);
		return args;
	}

	private final List<Binding> bindings = new ArrayList<Binding>();

	public IBinding add(Object value) {
		Binding binding = new Binding(null);
		binding.set(value);
		bindings.add(binding);
		return binding;
	}

	public Iterator<IBinding> bindings() {
		return new ArrayList<IBinding>(bindings).iterator();
	}

	public void clear() {
		bindings.clear();
	}

	public IArgs copy() {
		Args result = new Args();
		for (Binding binding : bindings) {
			Binding copy = new Binding(binding.name);
			if (binding.defined) {
				copy.set(binding.value instanceof IArgs ? ((IArgs) binding.value).copy() : binding.value);
			}
			result.bindings.add(copy);
		}
		return result;
	}

	public IBinding declare(String name) {
		Binding binding = find(name);
		if (binding == null) {
			binding = new Binding(name);
			bindings.add(binding);
		}
		return binding;
	}

	private Binding find(String name) {
		if (name == null) {
			return null;
		}
		for (Binding binding : bindings) {
			if (name.equals(binding.name)) {
				return binding;
			}
		}
		return null;
	}

	public Object get(int index) {
		return get(index, null);
	}

	public Object get(int index, Object defaultValue) {
		if (index < 0 || index >= bindings.size() || !bindings.get(index).defined) {
			return defaultValue;
		}
		return bindings.get(index).value;
	}

	public Object get(String name) {
		return get(name, null);
	}

	public Object get(String name, Object defaultValue) {
		Binding binding = find(name);
		return binding == null || !binding.defined ? defaultValue : binding.value;
	}

	/**
	 * The name of the binding at index, null for a positional one.
	 */
	public String getName(int index) {
		return bindings.get(index).name;
	}

	public boolean isDefined(String name) {
		Binding binding = find(name);
		return binding != null && binding.defined;
	}

	public Set<String> names() {
		Set<String> result = new LinkedHashSet<String>();
		for (Binding binding : bindings) {
			if (binding.name != null && binding.defined) {
				result.add(binding.name);
			}
		}
		return result;
	}

	public IBinding put(int index, Object value) {
		while (bindings.size() <= index) {
			bindings.add(new Binding(null));
		}
		Binding binding = bindings.get(index);
		binding.set(value);
		return binding;
	}

	public IBinding put(String name, Object value) {
		Binding binding = (Binding) declare(name);
		binding.set(value);
		return binding;
	}

	public int size() {
		return bindings.size();
	}

	@Override
	public String toString() {
		return bindings.toString();
	}

	public void undefine(int index) {
		if (index >= 0 && index < bindings.size()) {
			bindings.get(index).unset();
		}
	}

	public void undefine(String name) {
		Binding binding = find(name);
		if (binding != null) {
			bindings.remove(binding);
		}
	}
}
