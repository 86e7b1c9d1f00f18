package com.rentatix.application.contribution;

import com.rentatix.claptz.application.model.IViewPart;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.ui.ISelection;
import com.rentatix.claptz.common.ui.ISelectionSupport;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.widget.IWidgetDefinition;
import com.rentatix.claptz.common.widget.IWidgetItem;
import com.rentatix.claptz.common.widget.IWidgetItemCustomizer;
import com.rentatix.claptz.common.widget.WidgetDefinitionRegistry;
import com.rentatix.claptz.common.widget.WidgetTools;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.functor.IFunctorCall;

import java.awt.geom.Point2D;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * Builds the toolbar, shortcuts and popup widgets for a context and target. Each builder stores
 * both as item attributes, and the handlers in CommonWidgetDefinitionsFactory and IsVisible read
 * them back.
 */
public class WidgetContributionTools {
	public static final String ARG_CONTEXT = "context";
	public static final String ARG_LOCATION = "location";

	public static final String ARG_TARGET = "target";

	/**
	 * Identity key for the processor attribute holding its contributor container.
	 */
	protected static final Object ATTR_CONTRIBUTOR = new Object();

	/**
	 * Arm the given {@link IProcessor} with the current action contributions
	 * 
	 * @param processor
	 */
	public static void armProcessor(final IProcessor processor) {
		// Only view parts with a component and a non-null control get shortcuts. Any other
		// processor is left unchanged.
		if (!(processor instanceof IViewPart)) {
			return;
		}
		if (((IViewPart) processor).getComponent() == null) {
			return;
		}
		// A processor that already carries a contributor is not armed again.
		if (processor.getAttribute(ATTR_CONTRIBUTOR) != null) {
			return;
		}
		final Control control = (Control) ((IViewPart) processor).getComponent().getImpl();
		if (control == null) {
			return;
		}
		// Shortcuts are built through the toolkit's invokeNow, with the processor as context and
		// no target.
		Toolkit.get().invokeNow(new Runnable() {
			public void run() {
				processor.setAttribute(ATTR_CONTRIBUTOR, customizeShortcuts(control, processor, null));
			}
		});
	}

	/**
	 * Create a "Popup" menu for the <code>context</code> and the
	 * <code>target</code>
	 * 
	 * @param control
	 * @param context
	 * @param target
	 * @param location
	 * @return An instance of {@link Menu}
	 */
	public static Menu createMenu(final Control control,
			final Object context, final Object target,
			final Point2D location) {
		// This id must match the one CommonWidgetDefinitionsFactory selects for popup items.
		IWidgetDefinition mb = WidgetDefinitionRegistry.get()
				.getWidgetDefinition("com.rentatix.widget.contributions.popup");
		IWidgetItemCustomizer customizer = new IWidgetItemCustomizer() {
			public void customizeWidgetItem(IWidgetItem item) {
				item.setAttribute(ARG_CONTEXT, context);
				item.setAttribute(ARG_TARGET, target);
				// Only createMenu sets the location attribute that getLocation reads.
				item.setAttribute(ARG_LOCATION, location);
			}
		};
		// The new menu is parented to control.
		Menu menu = new Menu(control);
		WidgetTools.build(null, menu, mb, customizer);
		return menu;
	}

	/**
	 * Create a "Popup" MenuItem for the <code>context</code> and the
	 * <code>target</code>
	 * 
	 * @param menu
	 * @param context
	 * @param target
	 * @return An instance of {@link IWidgetItem}
	 */
	public static IWidgetItem customizeMenu(Menu menu, final Object context,
			final Object target) {
		IWidgetDefinition mb = WidgetDefinitionRegistry.get()
				.getWidgetDefinition("com.rentatix.widget.contributions.popup");
		return WidgetTools.build(null, menu, mb, new IWidgetItemCustomizer() {
			public void customizeWidgetItem(IWidgetItem item) {
				item.setAttribute(ARG_CONTEXT, context);
				item.setAttribute(ARG_TARGET, target);
			}
		});
	}

	/**
	 * Create a "Shortcuts" MenuItem for the <code>context</code> and the
	 * <code>target</code>
	 * 
	 * @param parent
	 * @param context
	 * @param target
	 * @return An instance of {@link IWidgetItem}
	 */
	public static IWidgetItem customizeShortcuts(Control parent,
			final Object context, final Object target) {
		IWidgetDefinition mb = WidgetDefinitionRegistry.get()
				.getWidgetDefinition("com.rentatix.widget.contributions.shortcuts");
		return WidgetTools.build(null, parent, mb, new IWidgetItemCustomizer() {
			public void customizeWidgetItem(IWidgetItem item) {
				item.setAttribute(ARG_CONTEXT, context);
				item.setAttribute(ARG_TARGET, target);
			}
		});
	}

	/**
	 * Create a "Toolbar" MenuItem for the <code>context</code> and the
	 * <code>target</code>
	 * 
	 * @param parent
	 * @param context
	 * @param target
	 * @return An instance of {@link IWidgetItem}
	 */
	public static IWidgetItem customizeToolbar(Control parent,
			final Object context, final Object target) {
		IWidgetDefinition mb = WidgetDefinitionRegistry.get()
				.getWidgetDefinition("com.rentatix.widget.contributions.toolbar");
		return WidgetTools.build(null, parent, mb, new IWidgetItemCustomizer() {
			public void customizeWidgetItem(IWidgetItem item) {
				item.setAttribute(ARG_CONTEXT, context);
				item.setAttribute(ARG_TARGET, target);
			}
		});
	}

	/**
	 * Make sure the {@link IProcessor} is without the contributed actions.
	 * 
	 * @param processor
	 */
	public static void disarmProcessor(IProcessor processor) {
		// Without a contributor attribute, the method returns at once, so a second call does
		// nothing.
		final IWidgetItem contributor = (IWidgetItem) processor
				.getAttribute(ATTR_CONTRIBUTOR);
		if (contributor == null) {
			return;
		}
		processor.removeAttribute(ATTR_CONTRIBUTOR);
		final Control control = (Control) ((IViewPart) processor).getComponent().getImpl();
		Toolkit.get().invokeNow(new Runnable() {
			public void run() {
				contributor.dispose();
			}
		});
	}

	public static Object getContext(IFunctorCall call) {
		return ((IAttributeSupport) call.getReceiver()).getAttribute(ARG_CONTEXT);
	}

	public static Point2D getLocation(IFunctorCall call) {
		// The cast fails if the location attribute holds anything other than a Point2D.
		return (Point2D) ((IAttributeSupport) call.getReceiver()).getAttribute(ARG_LOCATION);
	}

	public static IProcessor getProcessor(IFunctorCall call) {
		Object context = getContext(call);
		// Null when the context is not a processor.
		return context instanceof IProcessor ? (IProcessor) context : null;
	}

	/**
	 * The selection or NULL
	 * 
	 * @param call
	 * @return The selection or NULL
	 */
	public static ISelection getSelection(IFunctorCall call) {
		// An explicit target takes precedence, and only a null target falls back to the context's
		// own selection. A non-null target that is not an ISelection yields null, even if the
		// context has a selection.
		Object target = getTarget(call);
		if (target == null) {
			Object context = getContext(call);
			if (context instanceof ISelectionSupport) {
				return ((ISelectionSupport) context).getSelection();
			}
		} else if (target instanceof ISelection) {
			return (ISelection) target;
		}
		return null;
	}

	public static Object getTarget(IFunctorCall call) {
		return ((IAttributeSupport) call.getReceiver()).getAttribute(ARG_TARGET);
	}
}
