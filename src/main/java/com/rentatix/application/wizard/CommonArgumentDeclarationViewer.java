/*
 * Abstract viewer whose value is a declaration block. Static helpers turn an args tree into
 * declarations: nested IArgs become dotted names, and the UNDEFINED marker removes an entry
 * instead of declaring it. When the view refreshes, the current block is turned back into Args by
 * ArgumentDeclarator and handed to the basicUpdateView(IArgs) hook. A model update hands the block
 * to the basicUpdateModel(IDeclarationBlock) hook.
 */
package com.rentatix.application.wizard;

import de.obvara.swt.viewer.common.Viewer;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.ArgumentDeclaration;
import de.obvara.tools.functor.ArgumentDeclarator;
import de.obvara.tools.functor.DeclarationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IDeclarationBlock;
import de.obvara.tools.functor.common.DeclarationTools;
import de.obvara.tools.string.StringTools;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class CommonArgumentDeclarationViewer extends
		Viewer<IDeclarationBlock> {

	private static final Logger Log = PACKAGE.Log;

	/**
	 * Compared by identity, so only this exact object passed as a value removes the named
	 * declaration.
	 */
	public static final Object UNDEFINED = new Object();

	protected static void declare(IDeclarationBlock block, String name,
			Object value) throws DeclarationException {
		// Declares with no group and Object as the type.
		declare(block, name, null, value, Object.class);
	}

	protected static void declare(IDeclarationBlock block, String name,
			String group, Object value, Class clazz)
			throws DeclarationException {
		if (value == UNDEFINED) {
			DeclarationTools.removeDeclarationElement(block, name);
		} else {
			ArgumentDeclaration.declare(block, name, group, value, clazz);
		}
	}

	protected static void declareArgs(IDeclarationBlock block, IArgs args,
			String prefix) throws DeclarationException {
		// Recurses through nested args: with prefix null, a binding "db" holding args with "host"
		// becomes the declaration "db.host".
		Iterator iter = args.bindings();
		while (iter.hasNext()) {
			IArgs.IBinding binding = (IArgs.IBinding) iter.next();
			String name = binding.getName();
			Object value = binding.getValue();
			// A null or empty prefix at the top level adds no leading dot.
			if (!StringTools.isEmpty(prefix)) {
				name = prefix + "." + name; //$NON-NLS-1$
			}
			if (value instanceof IArgs) {
				declareArgs(block, (IArgs) value, name);
			} else {
				declare(block, name, value);
			}
		}
	}

	protected CommonArgumentDeclarationViewer(Composite parent, int style) {
		super(parent, style);
	}

	protected CommonArgumentDeclarationViewer(Composite parent, int style,
			Object... arguments) {
		super(parent, style, arguments);
	}

	protected CommonArgumentDeclarationViewer(Control control) {
		super(control);
	}

	@Override
	protected final void basicUpdateModel() {
		super.basicUpdateModel();
		try {
			// Declaration errors thrown by the subclass hook are dropped, and the model update
			// carries on.
			basicUpdateModel(basicGetValue());
		} catch (DeclarationException e) {
			// ignored
		}
	}

	protected void basicUpdateModel(IDeclarationBlock block)
			throws DeclarationException {
	}

	@Override
	protected final void basicUpdateView() {
		super.basicUpdateView();
		Args args = Args.create();
		// With no block set, the hook still runs, with empty args.
		if (basicGetValue() != null) {
			ArgumentDeclarator declarator = new ArgumentDeclarator();
			try {
				declarator.apply(basicGetValue(), args);
			} catch (DeclarationException e) {
				Log.log(Level.WARNING, e.getMessage(), e);
			}
		}
		basicUpdateView(args);
	}

	protected void basicUpdateView(IArgs args) {
	}

	@Override
	public IDeclarationBlock getValue() {
		// updateModel runs first so the returned block reflects the current view state.
		updateModel();
		return super.getValue();
	}

}
