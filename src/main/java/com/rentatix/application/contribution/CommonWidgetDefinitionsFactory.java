package com.rentatix.application.contribution;

import com.rentatix.claptz.common.ui.ISelection;
import com.rentatix.claptz.common.ui.SelectionTools;
import com.rentatix.claptz.common.widget.IWidgetDefinitionContainer;
import com.rentatix.claptz.common.widget.IWidgetDefinitionsFactory;
import com.rentatix.claptz.common.widget.WidgetDefinitionBuilder;

import de.obvara.tools.action.IAction;
import de.obvara.tools.action.IActionRegistry;
import de.obvara.tools.action.StandardActionRegistry;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.tools.reflect.MethodInvocationException;

/**
 * Base for factories that add widgets to the toolbar, shortcuts and popup contributions. Each set
 * is wrapped in a group whose "visible" condition calls supports(context, target).
 */
public abstract class CommonWidgetDefinitionsFactory implements
		IWidgetDefinitionsFactory {
	/**
	 * A helper method checking if an object is of a given class
	 * 
	 * @param contextClass
	 *            the required context class
	 * @return An instance of
	 *         {@link de.obvara.tools.reflect.IMethodHandler} checking if the
	 *         context is of the correct type.
	 */
	protected static IMethodHandler isContext(final Class contextClass) {
		return new IMethodHandler() {
			public Object invoke(Object instance, IArgs args)
					throws MethodInvocationException {
				Object context = ((IAttributeSupport) instance)
						.getAttribute(WidgetContributionTools.ARG_CONTEXT);
				// A null class accepts any context, including a null one.
				if (contextClass == null) {
					return true;
				}
				return contextClass.isInstance(context);
			}
		};
	}

	/**
	 * A helper method checking if the target is a selection matching a number
	 * of constraints.
	 * 
	 * @param contextClass
	 *            the required context class
	 * @param min
	 *            the minimum number of selected elements
	 * @param max
	 *            the maximum number of selected elements
	 * @return An instance of
	 *         {@link de.obvara.tools.reflect.IMethodHandler} checking if the
	 *         selection is valid.
	 */
	protected static IMethodHandler isSelection(final Class contextClass,
			final int min, final int max) {
		return new IMethodHandler() {
			public Object invoke(Object instance, IArgs args)
					throws MethodInvocationException {
				Object target = ((IAttributeSupport) instance)
						.getAttribute(WidgetContributionTools.ARG_TARGET);
				if (target instanceof ISelection) {
					ISelection selection = (ISelection) target;
					// A max of -1 means no upper bound. For example, min 1 and max -1 accept any
					// non-empty selection.
					if (selection.getSize() < min
							|| (selection.getSize() > max && max != -1)) {
						return false;
					}
					// An empty selection that passed the size bounds (only possible with min 0)
					// matches without a type check.
					if (selection.getSize() == 0) {
						return true;
					}
					return SelectionTools.hasType(selection, contextClass);
				}
				// A target that is not an ISelection never matches, whatever min and max are.
				return false;
			}
		};
	}

	protected static IMethodHandler isSelectionEmpty = new IMethodHandler() {
		public Object invoke(Object instance, IArgs args)
				throws MethodInvocationException {
			Object target = ((IAttributeSupport) instance)
					.getAttribute(WidgetContributionTools.ARG_TARGET);
			// No selection at all counts as empty, so this handler and isSelectionEmptyNot always
			// give opposite answers.
			if (!(target instanceof ISelection)) {
				return true;
			}
			return ((ISelection) target).isEmpty();
		}
	};

	protected static IMethodHandler isSelectionEmptyNot = new IMethodHandler() {
		public Object invoke(Object instance, IArgs args)
				throws MethodInvocationException {
			Object target = ((IAttributeSupport) instance)
					.getAttribute(WidgetContributionTools.ARG_TARGET);
			if (!(target instanceof ISelection)) {
				return false;
			}
			return !((ISelection) target).isEmpty();
		}
	};

	protected static IMethodHandler isSelectionMulti = new IMethodHandler() {
		public Object invoke(Object instance, IArgs args)
				throws MethodInvocationException {
			Object target = ((IAttributeSupport) instance)
					.getAttribute(WidgetContributionTools.ARG_TARGET);
			if (!(target instanceof ISelection)) {
				return false;
			}
			return ((ISelection) target).getSize() > 1;
		}
	};

	protected static IMethodHandler isSelectionMultiNot = new IMethodHandler() {
		public Object invoke(Object instance, IArgs args)
				throws MethodInvocationException {
			Object target = ((IAttributeSupport) instance)
					.getAttribute(WidgetContributionTools.ARG_TARGET);
			// A non-selection target counts as "not multi", the opposite of isSelectionMulti.
			if (!(target instanceof ISelection)) {
				return true;
			}
			return ((ISelection) target).getSize() <= 1;
		}
	};

	protected static IMethodHandler isSelectionSingle = new IMethodHandler() {
		public Object invoke(Object instance, IArgs args)
				throws MethodInvocationException {
			Object target = ((IAttributeSupport) instance)
					.getAttribute(WidgetContributionTools.ARG_TARGET);
			if (!(target instanceof ISelection)) {
				return false;
			}
			return ((ISelection) target).getSize() == 1;
		}
	};

	private IActionRegistry actionRegistry;

	/**
	 * Reads the ARG_CONTEXT and ARG_TARGET attributes of the item being evaluated and passes them
	 * to the overridable supports.
	 */
	private IMethodHandler supports = new IMethodHandler() {
		public Object invoke(Object instance, IArgs args)
				throws MethodInvocationException {
			Object context = ((IAttributeSupport) instance)
					.getAttribute(WidgetContributionTools.ARG_CONTEXT);
			Object target = ((IAttributeSupport) instance)
					.getAttribute(WidgetContributionTools.ARG_TARGET);
			return supports(context, target);
		}
	};

	protected CommonWidgetDefinitionsFactory() {
	}

	/**
	 * Final, so all three groups share the same "visible" condition. The selected ids must match
	 * the ones WidgetContributionTools builds from. The action registry is created and declared
	 * before any declare method runs, so lookupAction works inside them.
	 */
	public final void createWidgetDefinitions(IWidgetDefinitionContainer parent) {
		WidgetDefinitionBuilder mb = new WidgetDefinitionBuilder(
				getActionRegistry(), parent);

		{
			mb.select("com.rentatix.widget.contributions.toolbar");
			// Each startGroup must be closed by endGroup after the subclass declarations.
			// Otherwise the next section would nest inside this group.
			mb.startGroup(null, null, "condition").setValue(
					"visible", supports);
			declareWidgetDefinitionsToolbar(mb);
			mb.endGroup();
		}

		{
			mb.select("com.rentatix.widget.contributions.shortcuts");
			mb.startGroup(null, null, "condition").setValue(
					"visible", supports);
			declareWidgetDefinitionsShortcuts(mb);
			mb.endGroup();
		}

		{
			mb.select("com.rentatix.widget.contributions.popup");
			mb.startGroup(null, null, "condition").setValue(
					"visible", supports);
			declareWidgetDefinitionsPopup(mb);
			mb.endGroup();
		}
	}

	/**
	 * Define the {@link IAction} instances provided be the factory
	 * 
	 * @param actions
	 */
	protected void declareActions(IActionRegistry actions) {
		// empty by default
	}

	/**
	 * The default shows all contributions. Override to restrict them by context or target.
	 */
	protected boolean supports(Object context, Object target) {
		return true;
	}

	/**
	 * Declare the items in the "Popup" menu
	 * 
	 * @param mb
	 */
	protected void declareWidgetDefinitionsPopup(WidgetDefinitionBuilder mb) {
		// empty by default
	}

	/**
	 * Declare the items in the "Shortcuts" menu
	 * 
	 * @param mb
	 */
	protected void declareWidgetDefinitionsShortcuts(WidgetDefinitionBuilder mb) {
		// empty by default
	}

	/**
	 * Declare the actions in the "Toolbar" menu
	 * 
	 * @param mb
	 */
	protected void declareWidgetDefinitionsToolbar(WidgetDefinitionBuilder mb) {
		// empty by default
	}

	/**
	 * @return An initialized action registry
	 */
	protected IActionRegistry getActionRegistry() {
		// Lazy: declareActions runs once per factory instance, on first access.
		if (actionRegistry == null) {
			actionRegistry = new StandardActionRegistry();
			declareActions(actionRegistry);
		}
		return actionRegistry;
	}

	protected IAction lookupAction(String id) {
		return getActionRegistry().lookupAction(id);
	}

}
