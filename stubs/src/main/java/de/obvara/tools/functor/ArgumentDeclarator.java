// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

import java.util.Iterator;

/**
 * Applies a declaration block to arguments: every declared argument that the arguments do not
 * define gets its default. A dotted name ("a.b") is the argument "b" of the nested arguments "a";
 * nested declarations fill nested arguments. Positional declarations are added when the arguments
 * hold no positional value.
 */
public class ArgumentDeclarator {

	private static boolean hasPositional(IArgs args) {
		for (Iterator<IArgs.IBinding> it = args.bindings(); it.hasNext();) {
			IArgs.IBinding binding = it.next();
			if (binding.getName() == null && binding.isDefined()) {
				return true;
			}
		}
		return false;
	}

	public void apply(IDeclarationBlock block, IArgs args) throws DeclarationException {
		if (block == null) {
			return;
		}
		boolean positional = hasPositional(args);
		IDeclarationElement[] elements = block.getDeclarationElements();
		for (int i = 0; i < elements.length; i++) {
			if (!(elements[i] instanceof IArgumentDeclaration)) {
				continue;
			}
			IArgumentDeclaration declaration = (IArgumentDeclaration) elements[i];
			String name = declaration.getName();
			if (name == null) {
				if (!positional) {
					args.add(defaultValue(declaration));
				}
				continue;
			}
			IDeclarationBlock nested = declaration instanceof IDeclarationSupport
					? ((IDeclarationSupport) declaration).getDeclarationBlock()
					: null;
			boolean defined = ArgTools.isDefinedPath(args, name);
			if (nested != null) {
				Object current = defined ? ArgTools.getPath(args, name) : null;
				if (current instanceof IArgs) {
					apply(nested, (IArgs) current);
				} else if (!defined) {
					Args nestedArgs = Args.create();
					apply(nested, nestedArgs);
					ArgTools.putPath(args, name, nestedArgs);
				}
			} else if (!defined) {
				ArgTools.putPath(args, name, defaultValue(declaration));
			}
		}
	}

	private Object defaultValue(IArgumentDeclaration declaration) throws DeclarationException {
		try {
			return declaration.getDefaultValue();
		} catch (FunctorInvocationException e) {
			throw new DeclarationException("error applying the default of '" + declaration.getName() + "'", e);
		}
	}
}
