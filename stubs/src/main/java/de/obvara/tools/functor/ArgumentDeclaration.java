// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * The declaration of one argument. Its default is a value of the declared type, or, for nested
 * arguments, a block of declarations that build the nested {@link IArgs}.
 */
public class ArgumentDeclaration implements IArgumentDeclaration, IDeclarationSupport {

	/**
	 * Declare name in block with a default value of type, replacing the value of an earlier
	 * declaration of that name. A value that is {@link IArgs} becomes a nested block; a text is
	 * converted to type. A null group keeps the group of an earlier declaration.
	 */
	public static ArgumentDeclaration declare(IDeclarationBlock block, String name, String group,
			Object value, Class type) throws DeclarationException {
		IDeclarationElement old = block.getDeclarationElement(name);
		if (old instanceof ArgumentDeclaration) {
			ArgumentDeclaration declaration = (ArgumentDeclaration) old;
			Class effectiveType = type;
			if ((type == null || type == Object.class) && (value == null || declaration.type.isInstance(value))) {
				effectiveType = declaration.type;
			}
			declaration.define(group == null ? declaration.group : group, value, effectiveType);
			return declaration;
		}
		ArgumentDeclaration declaration = new ArgumentDeclaration(block.getOwner(), name);
		declaration.define(group, value, type);
		if (old != null) {
			block.removeDeclarationElement(old);
		}
		block.addDeclarationElement(declaration);
		return declaration;
	}

	/**
	 * value as an object of type: a value of that type as it is, else its text converted by the
	 * type's valueOf(String) or its constructor taking a String.
	 */
	static Object convert(Object value, Class type) throws DeclarationException {
		if (value == null || type == null || type.isInstance(value)) {
			return value;
		}
		Class<?> target = wrapper(type);
		if (target.isInstance(value)) {
			return value;
		}
		String text = String.valueOf(value);
		if (target == String.class) {
			return text;
		}
		if (target == Character.class && text.length() == 1) {
			return Character.valueOf(text.charAt(0));
		}
		if (target == Boolean.class) {
			return Boolean.valueOf(text.trim());
		}
		try {
			Method valueOf = target.getMethod("valueOf", String.class);
			if (Modifier.isStatic(valueOf.getModifiers()) && target.isAssignableFrom(valueOf.getReturnType())) {
				return valueOf.invoke(null, text.trim());
			}
		} catch (NoSuchMethodException e) {
			// try a constructor
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new DeclarationException("can't convert '" + text + "' to " + type.getName(), e);
		}
		try {
			Constructor<?> constructor = target.getConstructor(String.class);
			return constructor.newInstance(text);
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new DeclarationException("can't convert '" + text + "' to " + type.getName(), e);
		}
	}

	private static Class<?> wrapper(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == boolean.class) {
			return Boolean.class;
		} else if (type == char.class) {
			return Character.class;
		} else if (type == byte.class) {
			return Byte.class;
		} else if (type == short.class) {
			return Short.class;
		} else if (type == int.class) {
			return Integer.class;
		} else if (type == long.class) {
			return Long.class;
		} else if (type == float.class) {
			return Float.class;
		} else if (type == double.class) {
			return Double.class;
		}
		return type;
	}

	/**
	 * The declarations of a nested argument, null for a plain one.
	 */
	private IDeclarationBlock declarationBlock;

	private String group;

	private final String name;

	private final Object owner;

	private Class type = Object.class;

	private Object value;

	/**
	 * A declaration of name without a value; owner is the owner of the block it goes into.
	 */
	public ArgumentDeclaration(Object owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	private void define(String newGroup, Object newValue, Class newType) throws DeclarationException {
		if (newValue instanceof IArgs) {
			IArgs args = (IArgs) newValue;
			DeclarationBlock block = new DeclarationBlock(owner);
			for (Iterator<IArgs.IBinding> it = args.bindings(); it.hasNext();) {
				IArgs.IBinding binding = it.next();
				if (!binding.isDefined()) {
					continue;
				}
				if (binding.getName() == null) {
					ArgumentDeclaration positional = new ArgumentDeclaration(owner, null);
					positional.define(null, binding.getValue(), Object.class);
					block.addDeclarationElement(positional);
				} else {
					declare(block, binding.getName(), null, binding.getValue(), Object.class);
				}
			}
			this.declarationBlock = block;
			this.value = null;
			this.type = IArgs.class;
		} else {
			Class effectiveType = newType == null ? Object.class : newType;
			this.value = convert(newValue, effectiveType);
			this.type = effectiveType;
			this.declarationBlock = null;
		}
		this.group = newGroup;
	}

	/**
	 * The nested arguments built from the nested block, or the declared value.
	 */
	public Object getDefaultValue() throws FunctorInvocationException {
		if (declarationBlock != null) {
			Args args = Args.create();
			try {
				new ArgumentDeclarator().apply(declarationBlock, args);
			} catch (DeclarationException e) {
				throw new FunctorInvocationException("error building the default of '" + name + "'", e);
			}
			return args;
		}
		return value;
	}

	/**
	 * The declarations of a nested argument; null for a plain one.
	 */
	public IDeclarationBlock getDeclarationBlock() {
		return declarationBlock;
	}

	public String getGroup() {
		return group;
	}

	public String getName() {
		return name;
	}

	public Class getType() {
		return type;
	}

	@Override
	public String toString() {
		return (name == null ? "" : name) + ":" + type.getName()
				+ (declarationBlock == null ? "=" + value : "=" + declarationBlock);
	}
}
