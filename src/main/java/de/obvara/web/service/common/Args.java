/*
 * Holds one ordered list of Arg bindings that serves as positional arguments, by list index, and
 * as named ones, by the first name match. XML binding reads and writes that list field directly. A
 * binding whose value is UNDEFINED still exists and keeps its position, so index-based access
 * stays stable after undefine.
 */
package de.obvara.web.service.common;

import de.obvara.tools.functor.IArgs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class Args implements IArgs {
	static final long serialVersionUID = 1L;

	/**
	 * Private sentinel that declare and undefine store in a binding to mark it as having no value.
	 */
	protected final static Object UNDEFINED = new Object();

	@XmlElement(name = "args")
	private List<Arg> args = new ArrayList<>();

	public Args() {
		super();
	}

	/**
	 * Create arguments as a copy of the argument list given.
	 * 
	 * @param args
	 */
	public Args(Args args) {
		super();
		if (args == null) {
			return;
		}

		// Only nested IArgs are deep-copied. All other values are shared between the original and
		// the copy. Each binding is copied as it stands, positional and unnamed ones included.
		for (int i = 0; i < args.args.size(); i++) {
			Arg arg = args.args.get(i);
			if (arg.getValue() instanceof IArgs) {
				addArg(new Arg(arg.getName(), ((IArgs) arg.getValue()).copy()));
			} else {
				addArg(new Arg(arg.getName(), arg.getValue()));
			}
		}
	}

	@Override
	public IBinding add(Object value) {
		// A positional argument has no name, so declare claims it.
		Arg arg = new Arg(null, value);
		args.add(arg);
		return arg;
	}

	public void addArg(Arg arg) {
		args.add(arg);
	}

	@Override
	public Iterator<IBinding> bindings() {
		// The double cast is needed because an Iterator<Arg> is not an Iterator<IBinding>, even
		// though each Arg is handed out as an IBinding.
		return (Iterator<IBinding>) (Iterator<?>) args.iterator();
	}

	@Override
	public void clear() {
		args.clear();
	}

	@Override
	public IArgs copy() {
		return new Args(this);
	}

	/**
	 * Lookup order: an existing binding with this name, then the first unnamed binding, which
	 * takes the name, and only then a new undefined binding at the end. Example: after add(5),
	 * declare("x") names index 0 "x" and returns it holding 5.
	 */
	@Override
	public IBinding declare(String name) {
		for (int i = 0; i < args.size(); i++) {
			Arg arg = args.get(i);
			if (name.equals(arg.getName())) {
				return arg;
			}
		}
		for (int i = 0; i < args.size(); i++) {
			Arg arg = args.get(i);
			if (arg.getName() == null) {
				arg.setName(name);
				return arg;
			}
		}
		Arg arg = new Arg(name, UNDEFINED);
		args.add(arg);
		return arg;
	}

	@Override
	public Object get(int index) {
		// Out-of-range indexes give null instead of an exception.
		if (index < 0 || index >= args.size()) {
			return null;
		}
		return args.get(index).getValue();
	}

	@Override
	public Object get(int index, Object defaultValue) {
		if (index < 0 || index >= args.size()) {
			return defaultValue;
		}
		return args.get(index).getValue();
	}

	@Override
	public Object get(String name) {
		// Only the first binding with the name counts; equals on the given name never matches an
		// unnamed binding.
		for (Arg arg : args) {
			if (name.equals(arg.getName())) {
				return arg.getValue();
			}
		}
		return null;
	}

	@Override
	public Object get(String name, Object defaultValue) {
		for (Arg arg : args) {
			if (name.equals(arg.getName())) {
				return arg.getValue();
			}
		}
		return defaultValue;
	}

	@Override
	public boolean isDefined(int index) {
		if (index < 0 || index >= args.size()) {
			return false;
		}
		return args.get(index).isDefined();
	}

	@Override
	public boolean isDefined(String name) {
		for (Arg arg : args) {
			if (name.equals(arg.getName())) {
				return arg.isDefined();
			}
		}
		return false;
	}

	@Override
	public boolean isIndexed() {
		return true;
	}

	@Override
	public boolean isNamed() {
		return true;
	}

	@Override
	public Iterator<IBinding> iterator() {
		return bindings();
	}

	@Override
	public Set<String> names() {
		// Each unnamed binding adds null to the set, which HashSet accepts.
		Set<String> result = new HashSet<>();
		for (Arg arg : args) {
			result.add(arg.getName());
		}
		return result;
	}

	@Override
	public IBinding put(int index, Object value) {
		// Never grows the list: an index past the end stores nothing and returns null.
		if (index < 0 || index >= args.size()) {
			return null;
		}
		Arg arg = args.get(index);
		arg.setValue(value);
		return arg;
	}

	@Override
	public IBinding put(String name, Object value) {
		// Updates the first match in place so the binding keeps its position; otherwise a new
		// binding is appended.
		for (Arg arg : args) {
			if (name.equals(arg.getName())) {
				arg.setValue(value);
				return arg;
			}
		}
		Arg arg = new Arg(name, value);
		args.add(arg);
		return arg;
	}

	@Override
	public int size() {
		return args.size();
	}

	@Override
	public void undefine(int index) {
		if (index < 0 || index >= args.size()) {
			return;
		}
		args.get(index).setValue(UNDEFINED);
	}

	@Override
	public void undefine(String name) {
		// Unlike the lookups, this keeps going and clears every binding with the name.
		for (Arg arg : args) {
			if (name.equals(arg.getName())) {
				arg.setValue(UNDEFINED);
			}
		}
	}
}
