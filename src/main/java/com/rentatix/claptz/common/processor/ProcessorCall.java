/*
 * Reads and writes, for one role, which processor factory a call uses and the argument bundle
 * handed to that factory. Each public method derives a key from the role and passes it to the
 * IProcessorCallImpl picked by the constructor. The role itself, or "processor" when empty, names
 * the factory, and ArgTools.prefix(role, "args"), or "args" when empty, names its arguments.
 * ArgsImpl stores factories, ids and bundles as plain entries of an IArgs. DeclarationImpl keeps
 * the factory id as the default of a String argument declaration and exposes the block as IArgs
 * through DeclarationBasedArgs, which copies declared defaults on first use and mirrors named
 * writes back into the block.
 */
package com.rentatix.claptz.common.processor;

import de.obvara.tools.converter.ConversionException;
import de.obvara.tools.converter.ConverterRegistry;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.ArgumentDeclaration;
import de.obvara.tools.functor.ArgumentDeclarator;
import de.obvara.tools.functor.DeclarationException;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IArgumentDeclaration;
import de.obvara.tools.functor.IDeclarationBlock;
import de.obvara.tools.functor.IDeclarationElement;
import de.obvara.tools.functor.IDeclarationSupport;
import de.obvara.tools.functor.common.DeclarationTools;
import de.obvara.tools.string.StringTools;

import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An adapter to easily configure processor calls by role.
 * <p>
 * {@link ProcessorCall} comes with two implementations of the internal adapter,
 * one based on an underlying {@link IArgs} implementation and one based on an
 * {@link IDeclarationBlock}.
 * <p>
 * <em>Important:</em> The class tries to be flexible with the backing object
 * structures. So it may be somewhat counter intuitive if a declaration block
 * based object is used or a binary {@link IProcessorFactory} instance is given.
 */
public class ProcessorCall {

	/**
	 * Conversion and declaration failures in this class are logged here instead of being thrown.
	 */
	private static final Logger Log = PACKAGE.Log;

	/**
	 * Every method receives the already derived key, so role defaulting happens only in the outer
	 * class.
	 */
	private interface IProcessorCallImpl {

		IArgs getArgs();

		IDeclarationBlock getDeclarationBlock();

		IProcessorFactory getProcessorFactory(String role);

		IArgs getProcessorFactoryArgs(String role);

		IDeclarationBlock getProcessorFactoryDeclarationBlock(String role);

		String getProcessorFactoryId(String role);

		void setProcessorFactory(String role, IProcessorFactory id);

		void setProcessorFactory(String role, String id);

		void setProcessorFactoryArgs(String role, IArgs args);
	}

	/**
	 * Keeps everything directly in the given IArgs; it has no declaration block, so both block
	 * getters return null.
	 */
	private static class ArgsImpl implements IProcessorCallImpl {

		private final IArgs args;

		public ArgsImpl(IArgs args) {
			super();
			this.args = args;
		}

		public IArgs getArgs() {
			return args;
		}

		public IDeclarationBlock getDeclarationBlock() {
			return null;
		}

		public IProcessorFactory getProcessorFactory(String aRole) {
			return ProcessorTools.getArgProcessorFactory(args, aRole, null);
		}

		public IArgs getProcessorFactoryArgs(String role) {
			// When no bundle is stored under the key, an empty one is created and put into the
			// args before returning, so later writes into the returned bundle are held by the
			// call's args.
			IArgs factoryArgs = ArgTools.getArgs(args, role, null);
			if (factoryArgs == null) {
				factoryArgs = Args.create();
				args.put(role, factoryArgs);
			}
			return factoryArgs;
		}

		public IDeclarationBlock getProcessorFactoryDeclarationBlock(
				String role) {
			return null;
		}

		/**
		 * Uses the same factory lookup as getProcessorFactory and returns that factory's id, or
		 * null when the lookup yields no factory.
		 */
		public String getProcessorFactoryId(String aRole) {
			IProcessorFactory factory = ProcessorTools.getArgProcessorFactory(
					args, aRole, null);
			return factory == null ? null : factory.getId();
		}

		/**
		 * Stores the factory object itself; the String overload below stores only the id under the
		 * same key.
		 */
		public void setProcessorFactory(String aRole, IProcessorFactory factory) {
			args.put(aRole, factory);
		}

		public void setProcessorFactory(String aRole, String id) {
			args.put(aRole, id);
		}

		public void setProcessorFactoryArgs(String role, IArgs factoryArgs) {
			args.put(role, factoryArgs);
		}
	}

	/**
	 * The declaration block holds the factory id; argument values are reached through a
	 * DeclarationBasedArgs over the same block, built on demand.
	 */
	private static class DeclarationImpl implements IProcessorCallImpl {

		private final IDeclarationBlock declarationBlock;

		/**
		 * Built on the first getArgs call and reused after that.
		 */
		private IArgs args;

		public DeclarationImpl(IDeclarationBlock declarationBlock) {
			super();
			this.declarationBlock = declarationBlock;
		}

		public IArgs getArgs() {
			if (args == null) {
				args = new DeclarationBasedArgs(getDeclarationBlock());
			}
			return args;
		}

		public IDeclarationBlock getDeclarationBlock() {
			return declarationBlock;
		}

		/**
		 * Only the id lives in the block, so the factory is resolved by id in the globally
		 * installed outlet on every call; ProcessorOutlet.get() returns null until
		 * ProcessorOutlet.set has been called.
		 */
		public IProcessorFactory getProcessorFactory(String role) {
			String factoryId = getProcessorFactoryId(role);
			if (factoryId == null) {
				return null;
			}
			return ProcessorOutlet.get().lookupProcessorFactory(factoryId);
		}

		/**
		 * Synchronized so two callers on this object asking for the same missing bundle do not
		 * each create and store one.
		 */
		public synchronized IArgs getProcessorFactoryArgs(String role) {
			IArgs factoryArgs = ArgTools.getArgs(getArgs(), role, null);
			if (factoryArgs == null) {
				factoryArgs = Args.create();
				getArgs().put(role, factoryArgs);
				// Reads the entry back after storing it instead of returning the new Args, so the
				// caller gets whatever object the backing args now hold under the key.
				factoryArgs = ArgTools.getArgs(getArgs(), role, null);
			}
			return factoryArgs;
		}

		public IDeclarationBlock getProcessorFactoryDeclarationBlock(
				String role) {
			IDeclarationElement declarationElement = getDeclarationBlock()
					.getDeclarationElement(role);
			// Only a concrete ArgumentDeclaration yields a nested block; any other element kind,
			// or no element for the key, gives null.
			if (declarationElement instanceof ArgumentDeclaration) {
				return ((ArgumentDeclaration) declarationElement)
						.getDeclarationBlock();
			}
			return null;
		}

		public String getProcessorFactoryId(String role) {
			IDeclarationElement declarationElement = getDeclarationBlock()
					.getDeclarationElement(role);
			if (declarationElement instanceof IArgumentDeclaration) {
				IArgumentDeclaration declaration = (IArgumentDeclaration) declarationElement;
				try {
					// The id is the declaration's default value converted to String, which is the
					// value setProcessorFactory declares.
					Object factory = declaration.getDefaultValue();
					return (String) ConverterRegistry.get().convert(factory,
							String.class);
				} catch (ConversionException e) {
					// Both failures are logged and end in the null return below, so callers see
					// them the same as an undeclared factory.
					Log.log(Level.WARNING,
							"Unable to convert value for argument '"
									+ declaration.getName() + "' to type '"
									+ declaration.getType().getName() + "'", e);
				} catch (FunctorInvocationException e) {
					Log.log(Level.WARNING,
							"Unable to retrieve default value for argument '"
									+ declaration.getName() + "'", e);
				}
			}
			return null;
		}

		public void setProcessorFactory(String role, IProcessorFactory factory) {
			// Only the id is declared, so getProcessorFactory finds this factory later only if the
			// outlet knows it under that id; a null factory declares a null id.
			setProcessorFactory(role, factory == null ? null : factory.getId());
		}

		public void setProcessorFactory(String role, String id) {
			try {
				// Declares a String argument under the key with the id as its default value; a
				// DeclarationException is logged and not rethrown.
				ArgumentDeclaration.declare(getDeclarationBlock(), role, null,
						id, String.class);
			} catch (DeclarationException e) {
				Log.log(Level.WARNING, "Unable to declare processor argument '"
						+ role + "'", e);
			}
		}

		public void setProcessorFactoryArgs(String role, IArgs args) {
			// values are contained within this.args already
		}
	}

	/**
	 * IArgs view over a declaration block: values live in a private Args filled from the block's
	 * declared defaults on first access, reads and index-based writes delegate to it, while named
	 * put and undefine also change the block.
	 */
	private static class DeclarationBasedArgs implements IArgs {

		private static final Logger Log = PACKAGE.Log;

		private IDeclarationBlock declarationBlock;

		/**
		 * Null until getArgs builds it; after that it is not refilled from the block.
		 */
		private IArgs args;

		public DeclarationBasedArgs(IDeclarationBlock declarationBlock) {
			super();
			this.declarationBlock = declarationBlock;
		}

		public Iterator<IBinding> bindings() {
			return getArgs().bindings();
		}

		public void clear() {
			getArgs().clear();
		}

		public IArgs copy() {
			return getArgs().copy();
		}

		public IBinding declare(String name) {
			return getArgs().declare(name);
		}

		public Object get(int index) {
			return getArgs().get(index);
		}

		public Object get(int anIndex, Object defaultValue) {
			return getArgs().get(anIndex, defaultValue);
		}

		public Object get(String name) {
			return get(name, null);
		}

		public Object get(String name, Object defaultValue) {
			Object value = getArgs().get(name, defaultValue);
			// Values that are already DeclarationBasedArgs pass through unchanged, so a nested
			// bundle is wrapped once and repeated reads return the same view.
			if (value instanceof IArgs && !(value instanceof DeclarationBasedArgs)) {
				// check if an element with "name" in the declaration block
				// exists and that element provides a declaration block
				// => a nested args object
				IDeclarationElement declarationElement = getDeclarationBlock()
						.getDeclarationElement(name);
				if (declarationElement instanceof IDeclarationSupport) {
					IDeclarationBlock declarationBlock = ((IDeclarationSupport) declarationElement)
							.getDeclarationBlock();
					// replace the plain args by a view on the nested block
					value = new DeclarationBasedArgs(declarationBlock);
					// Stored with getArgs().put rather than this.put, so the replacement is cached
					// without declaring it in the block again.
					getArgs().put(name, value);
				}
			}
			return value;
		}

		/**
		 * Applying the declarations fills the fresh Args with the declared defaults; a
		 * DeclarationException is logged and the new Args is used anyway.
		 */
		protected IArgs getArgs() {
			if (args == null) {
				args = Args.create();
				// apply defaults
				try {
					new ArgumentDeclarator().apply(getDeclarationBlock(), args);
				} catch (DeclarationException e) {
					Log.log(Level.WARNING, e.getMessage(), e);
				}
			}
			return args;
		}

		public IDeclarationBlock getDeclarationBlock() {
			return declarationBlock;
		}

		public boolean isDefined(String name) {
			return getArgs().isDefined(name);
		}

		public Set<String> names() {
			return getArgs().names();
		}

		public IBinding put(int index, Object value) {
			return getArgs().put(index, value);
		}

		/**
		 * The block declaration comes first and is typed Object; if it fails, the value is still
		 * stored in the args but not in the block.
		 */
		public IBinding put(String name, Object value) {
			try {
				// declare the value in the declaration block as well
				ArgumentDeclaration.declare(getDeclarationBlock(), name, null,
						value, Object.class);
			} catch (DeclarationException e) {
				Log.log(Level.WARNING, e.getMessage(), e);
			}
			return getArgs().put(name, value);
		}

		public int size() {
			return getArgs().size();
		}

		public void undefine(int index) {
			getArgs().undefine(index);
		}

		public void undefine(String name) {
			// Removes the name from both the block and the args so neither keeps the old value.
			DeclarationTools.removeDeclarationElement(getDeclarationBlock(),
					name);
			getArgs().undefine(name);
		}

		public IArgs.IBinding add(Object value) {
			return null;
		}

	}

	/**
	 * Chosen once by the constructor; the outer methods never replace it.
	 */
	private IProcessorCallImpl impl;

	private final String role;

	/**
	 * A null or empty role makes every method fall back to the keys "processor" and "args".
	 */
	public ProcessorCall(IArgs args, String role) {
		super();
		this.impl = new ArgsImpl(args);
		this.role = role;
	}

	/**
	 * With this store the factory id is kept as a declared default rather than as an entry.
	 */
	public ProcessorCall(IDeclarationBlock decl, String role) {
		super();
		this.impl = new DeclarationImpl(decl);
		this.role = role;
	}

	public IArgs getArgs() {
		return this.impl.getArgs();
	}

	public IDeclarationBlock getDeclarationBlock() {
		return this.impl.getDeclarationBlock();
	}

	/**
	 * Example: role "tester" reads the factory from key "tester", while a null or empty role reads
	 * it from "processor".
	 */
	public IProcessorFactory getProcessorFactory() {
		String aRole = StringTools.isEmpty(this.role) ? "processor"
				: role;
		return impl.getProcessorFactory(aRole);
	}

	public IArgs getProcessorFactoryArgs() {
		// The arguments key differs from the factory key: an empty role gives "args", otherwise
		// ArgTools.prefix builds it from the role and "args".
		String aRole = (StringTools.isEmpty(this.role) ? "args"
				: ArgTools.prefix(role, "args"));
		return impl.getProcessorFactoryArgs(aRole);
	}

	public IDeclarationBlock getProcessorFactoryDeclarationBlock() {
		String aRole = (StringTools.isEmpty(this.role) ? "args"
				: ArgTools.prefix(role, "args"));
		return impl.getProcessorFactoryDeclarationBlock(aRole);
	}

	public String getProcessorFactoryId() {
		String aRole = StringTools.isEmpty(this.role) ? "processor"
				: role;
		return impl.getProcessorFactoryId(aRole);
	}

	public String getRole() {
		return role;
	}

	public void setProcessorFactory(IProcessorFactory tester) {
		String aRole = StringTools.isEmpty(this.role) ? "processor"
				: role;
		impl.setProcessorFactory(aRole, tester);
	}

	public void setProcessorFactory(String id) {
		String aRole = StringTools.isEmpty(this.role) ? "processor"
				: role;
		impl.setProcessorFactory(aRole, id);
	}

	/**
	 * ArgsImpl puts the bundle under the arguments key, while DeclarationImpl ignores it.
	 */
	public void setProcessorFactoryArgs(IArgs factoryArgs) {
		String aRole = (StringTools.isEmpty(this.role) ? "args"
				: ArgTools.prefix(role, "args"));
		impl.setProcessorFactoryArgs(aRole, factoryArgs);
	}
}
