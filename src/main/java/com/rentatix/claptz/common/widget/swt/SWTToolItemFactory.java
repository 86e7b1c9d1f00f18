/*
 * Builds SWT tool bars and cool bars from widget definitions and keeps them in step with attribute
 * changes. Composite definitions become a CoolBar, a ToolBar or a compact "mini" composite; inside
 * a CoolBar each nested group gets its own ToolBar hosted by a CoolItem, linked through the
 * "coolitem" data key. Primitive definitions become ToolItems, or flat Buttons and Labels where a
 * ToolItem does not fit, and each one forwards selection to the item's "select" callback. After
 * children are created, their layout is fixed up for the parent kind. Later attribute events
 * either patch a single control or rebuild a whole container.
 */
package com.rentatix.claptz.common.widget.swt;

import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.widget.IWidgetDefinition;
import com.rentatix.claptz.common.widget.IWidgetItem;
import com.rentatix.claptz.common.widget.IWidgetItemCustomizer;
import com.rentatix.claptz.common.widget.IWidgetItemFactory;
import com.rentatix.claptz.common.widget.WidgetItem;
import com.rentatix.claptz.common.widget.WidgetItemOutlet;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;

import de.obvara.swt.context.DisplayProvider;
import de.obvara.swt.control.Shortcut;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.functor.Args;
import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.reflect.FieldException;
import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.swt.SWTTools;

import java.util.logging.Level;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

public class SWTToolItemFactory extends SWTCompositeWidgetFactory {
	/**
	 * Widget item attribute read by getIconSize; it may hold a size name or an EnumIconSize.
	 */
	private static final String ATTR_ICONSIZE = "iconSize";

	/**
	 * Data key linking a plain control to the separator ToolItem that hosts it inside a ToolBar,
	 * so wrapItem reuses that ToolItem instead of adding a second one.
	 */
	private static final String DATA_TOOLITEM = "com.rentatix.toolitem";

	/**
	 * Shared across all instances and loaded once by getCoolBarHeight; its height sets the height
	 * of every cool bar row.
	 */
	private static Image dummyImage;

	/**
	 * Extra height added to the icon height of a cool bar row.
	 */
	protected static final int GUI_COOLITEMEXTRA = 6;

	/**
	 * Row height is the dummy icon height plus GUI_COOLITEMEXTRA, e.g. a 16 px icon gives 22. If
	 * the icon cannot be loaded, the result falls back to 32, and the load is retried on the next
	 * call because the field stays null.
	 */
	protected static int getCoolBarHeight() {
		int size = 32;
		// create a dummy image to keep aligned cool/tool items
		// in the same row.
		if (dummyImage == null) {
			final Display display = DisplayProvider.get().getDisplay();
			dummyImage = SWTTools.getImage("icons/unknown", //$NON-NLS-1$
					IWidgetDefinition.class,
					IWidgetDefinition.class.getClassLoader(),
					SWTStageTools.getToolItemIconSize(), display, true);
		}
		if (dummyImage != null) {
			size = dummyImage.getBounds().height + GUI_COOLITEMEXTRA;
		}
		return size;
	}

	public SWTToolItemFactory() {
	}

	@Override
	protected Widget basicCreateImplComposite(
			final WidgetItem widgetItem, final Object context) {
		// The "mini" style wins over any parent kind; the composite is tagged so that nested
		// composite definitions below it create no widget at all (see the check further down).
		if (widgetItem.getWidgetDefinition().isStyle("mini")) {
			final Composite parent = (Composite) context;
			final Composite composite = new Composite(parent, SWT.NONE);
			final FillLayout layout = new FillLayout();
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			layout.spacing = 0;
			composite.setLayout(layout);
			composite.setData("mini", Boolean.TRUE);
			return composite;
		}
		// A CoolBar cannot hold items directly, so each group gets a ToolBar inside a new
		// CoolItem; the pairing is stored so layout and dispose code can find the CoolItem from
		// the ToolBar.
		if (context instanceof CoolBar) {
			final CoolBar coolBar = (CoolBar) context;
			// all subitems are managed in toolbars
			final ToolBar parent = new ToolBar(coolBar, SWT.FLAT);
			final CoolItem item = new CoolItem(coolBar, SWT.NONE);
			item.setControl(parent);
			setCoolItem(parent, item);
			return parent;
		} else if (context instanceof ToolBar) {
			new ToolItem((ToolBar) context, SWT.SEPARATOR);
			return null;
		}
		// This cast assumes the context is an SWT widget, which holds for the parents created
		// above.
		if (Boolean.TRUE.equals(((Widget) context).getData("mini"))) {
			return null;
		}
		return widgetItem.getWidgetDefinition().isStyle("uncool") ? new ToolBar(
				(Composite) context, SWT.FLAT)
				: new CoolBar((Composite) context, SWT.FLAT);
	}

	@Override
	protected Widget basicCreateImplPrimitive(final WidgetItem widgetItem,
			final Object context) {
		Widget widget = null;
		final Composite parent = (Composite) context;
		final IWidgetDefinition widgetDefinition = widgetItem
				.getWidgetDefinition();
		// Style choice: a check style with "dropdown" gives a DROP_DOWN item, plain check gives
		// CHECK, separator gives SEPARATOR, anything else gives PUSH.
		final boolean isSeparator = widgetDefinition.isStyle("separator");
		final boolean isCheck = widgetDefinition.isStyle("check");

		final EnumIconSize iconSize = getIconSize(widgetItem);
		final Image image = SWTWidgetTools.getImage(widgetDefinition, iconSize,
				parent.getDisplay(), false);
		final String label = widgetDefinition.getLabel();

		if (parent instanceof ToolBar) {
			int styles = SWT.NONE;
			if (isSeparator) {
				styles = SWT.SEPARATOR;
			} else if (isCheck && widgetDefinition.isStyle("dropdown")) {
				styles = SWT.DROP_DOWN;
			} else if (isCheck) {
				styles = SWT.CHECK;
			} else {
				styles = SWT.PUSH;
			}
			// on win32, text-only items are created as flat buttons
			if (SWT.getPlatform().equals("win32")
					&& (image == null)
					&& !isSeparator) {
				final Button button = new Button(parent, SWT.FLAT | styles);
				button.setText(label);
				button.pack();
				widget = button;
			} else {
				final ToolItem item = new ToolItem((ToolBar) parent, styles);
				if (!isSeparator) {
					if (image == null) {
						item.setText(label);
					} else {
						item.setImage(image);
						// A disabled image is only set alongside a real image; text-only items
						// keep SWT's default disabled look.
						item.setDisabledImage(SWTWidgetTools.getImageDisabled(
								widgetDefinition, iconSize, null, false));
					}
				}
				widget = item;
			}
		} else if (parent instanceof CoolBar) {
			// No widget is created here, so the method returns null and no selection listener is
			// attached.
			PACKAGE.Log.log(
					Level.WARNING,
					"toolbar widget " + widgetDefinition.getId()
							+ " declaration error (parent may not be CoolBar)");
		} else {
			// Outside tool and cool bars a separator yields no widget; any other entry becomes a
			// packed Label showing the icon if one resolves, otherwise the label text.
			if (isSeparator) {
				// separators must be implicitely created...
			} else {
				// a fallback create a label
				final int style = isCheck ? SWT.TOGGLE : SWT.PUSH;
				final Label labelOrButton = new Label(parent, SWT.NONE);
				final Image boxImage = SWTWidgetTools.getImage(
						widgetDefinition, iconSize,
						labelOrButton.getDisplay(), false);
				if (boxImage != null) {
					labelOrButton.setImage(boxImage);
				} else {
					labelOrButton.setText(label);
				}
				labelOrButton.pack();
				widget = labelOrButton;
			}
		}
		if (widget != null) {
			widget.addListener(SWT.Selection, new Listener() {
				@Override
				public void handleEvent(final Event event) {
					// Clicks on the arrow part of a DROP_DOWN item arrive with detail ARROW and
					// are ignored, so only the main part runs "select".
					if (event.detail == SWT.ARROW) {
						return;
					}
					try {
						widgetItem.invoke("select", Args.create());
						// Only CHECK-style widgets call touch() after the select call.
						if ((event.widget.getStyle() & SWT.CHECK) != 0) {
							widgetItem.touch();
						}
					} catch (final MethodException e) {
						// Invocation failures are unwrapped to their cause when the cause is an
						// Exception, so the toolkit handler sees the callback's own error rather
						// than the reflective wrapper.
						Exception exception = e;
						if (e.getCause() instanceof Exception) {
							exception = (Exception) e.getCause();
						}
						Toolkit.get().handleException(exception);
					} catch (final Exception e) {
						Toolkit.get().handleException(e);
					}
				}
			});
		}
		return widget;
	}

	@Override
	protected void basicCreateWidgetItemChildren(final IWidgetItem widgetItem,
			final IWidgetDefinition[] childDefinitions, final Object context,
			final IWidgetItemCustomizer customizer) {
		Composite parent = (Composite) context;
		for (int i = 0; i < childDefinitions.length; i++) {
			final IWidgetDefinition childDefinition = childDefinitions[i];
			// A child with an empty type is built by this item's own factory; a typed child goes
			// to the factory registered for that type, and a child with no registered factory is
			// skipped.
			IWidgetItemFactory childCreator;
			String widgetType = childDefinition.getType();
			if (StringTools.isEmpty(widgetType)) {
				childCreator = widgetItem.getFactory();
			} else {
				// we have to use another creator here
				childCreator = WidgetItemOutlet.get().lookupWidgetItemFactory(
						widgetType);
			}
			if (childCreator != null) {
				IWidgetItem child = childCreator.createWidgetItem(widgetItem,
						context, childDefinition, customizer);
				// Inside a ToolBar, controls such as the win32 Buttons or Labels must be hosted by
				// a ToolItem to be shown; wrapItem does this and leaves real ToolItems and
				// ToolBars untouched.
				if (parent instanceof ToolBar) {
					wrapItem(parent, (Widget) child.getImpl());
				}
			}
		}
		if (parent instanceof CoolBar) {
			final CoolBar coolBar = (CoolBar) parent;
			// The order array starts as the current item order; its first slots are then
			// overwritten with the CoolItem index of each child that has one, in child order. For
			// example, children A and B whose CoolItems sit at indices 1 and 0 give the order {1,
			// 0}.
			final int[] order = coolBar.getItemOrder();
			final IWidgetItem[] children = widgetItem.getWidgetItems();
			if (children != null) {
				int i = 0;
				for (int j = 0; j < children.length; j++) {
					final CoolItem coolItem = getCoolItem((Widget) children[j]
							.getImpl());
					if (coolItem != null) {
						order[i++] = coolBar.indexOf(coolItem);
					}
				}
			}
			final int[] wraps = coolBar.getWrapIndices();
			final Point[] sizes = coolBar.getItemSizes();
			// Items whose height is still 0 get the common row height so every row lines up with
			// the dummy icon height.
			for (int i = 0; i < sizes.length; i++) {
				if (sizes[i].y == 0) {
					sizes[i].y = getCoolBarHeight();
				}
			}
			coolBar.setItemLayout(order, wraps, sizes);
		} else if (parent instanceof ToolBar) {
			final ToolBar toolBar = (ToolBar) parent;
			// A ToolBar hosted in a CoolItem is packed first so computeSize reflects its items;
			// the CoolItem's preferred size is derived from it, and its minimum keeps the full
			// width with the common row height.
			toolBar.pack();
			final CoolItem coolItem = getCoolItem(toolBar);
			if (coolItem != null) {
				final int height = getCoolBarHeight();
				final Point size = toolBar.computeSize(SWT.DEFAULT,
						SWTStageTools.getToolBarHeight());
				Point preferred = coolItem.computeSize(size.x, size.y);
				coolItem.setPreferredSize(preferred);
				coolItem.setMinimumSize(size.x, height);
			}
		} else if (parent instanceof Composite) {
			Composite composite = (Composite) parent;
			composite.pack();
		}
	}

	@Override
	protected void basicDisposeImpl(final WidgetItem widgetItem) {
		// dispose the cool item hosting the implementation, if any
		final Widget impl = (Widget) widgetItem.getImpl();
		if (impl != null) {
			final CoolItem coolItem = getCoolItem(impl);
			if (coolItem != null) {
				coolItem.dispose();
			}
		}
		super.basicDisposeImpl(widgetItem);
	}

	/**
	 * Returns the definition's tip with the "select" callback's shortcut appended in brackets,
	 * e.g. "Save" becomes "Save [" + translated keys + "]". A null tip stays null, and a callback
	 * that has no attribute support or no shortcut leaves the tip unchanged.
	 */
	protected String createTipLabel(final IWidgetItem widgetItem) {
		String tip = widgetItem.getWidgetDefinition().getTip();
		if (tip != null) {
			final IMethodHandler handler = widgetItem.getWidgetDefinition()
					.getCallback("select");
			if (handler instanceof IAttributeSupport) {
				final Shortcut shortCut = Shortcut
						.get((IAttributeSupport) handler);
				if (shortCut != null) {
					tip = tip
							+ " ["
							+ SWTTools.translateModifiers(shortCut
									.getShortcut()) + "]";
				}
			}
		}
		return tip;
	}

	protected CoolItem getCoolItem(final Widget widget) {

		// Returns null for a null or disposed widget instead of reading data from it, so callers
		// may pass impls that have already been torn down.
		return ((widget != null) && !widget.isDisposed()) ? (CoolItem) widget
				.getData("coolitem") : null;

	}

	protected EnumIconSize getIconSize(final IWidgetItem widgetItem) {
		EnumIconSize iconSize;
		try {
			// A String value is looked up by name, with the enum's default when the name is
			// unknown. An EnumIconSize is used as is. Any other value, null, or a FieldException
			// falls back to the stage-wide tool item size.
			final Object rawValue = widgetItem.getValue(ATTR_ICONSIZE);
			if (rawValue instanceof String) {
				iconSize = (EnumIconSize) EnumIconSize.META
						.getItemOrDefault((String) rawValue);
			} else if (rawValue instanceof EnumIconSize) {
				iconSize = (EnumIconSize) rawValue;
			} else {
				iconSize = SWTStageTools.getToolItemIconSize();
			}
		} catch (final FieldException e) {
			iconSize = SWTStageTools.getToolItemIconSize();
		}
		return iconSize;
	}

	protected void setCoolItem(final Widget widget, final CoolItem item) {
		widget.setData("coolitem", item);
	}

	protected void updateButton(final Button button,
			final IWidgetItem widgetItem, final AttributeChangedEvent event) {
		// Enabled state mirrors whether "select" may be invoked; if that check throws, the control
		// stays usable (true). setEnabled is called only when the state actually changes.
		if (isAttributeChanged(event, "enabled")) {
			boolean enabled;
			try {
				enabled = widgetItem
						.isInvokeEnabled("select", Args.create());
			} catch (final Exception e) {
				enabled = true;
			}
			if (button.getEnabled() != enabled) {
				button.setEnabled(enabled);
			}
		}
		if (isAttributeChanged(event, "checked")
				&& ((button.getStyle() & SWT.CHECK) != 0)) {
			boolean checked;
			try {
				// A missing or non-Boolean "checked" value throws inside the try and is treated as
				// unchecked.
				checked = ((Boolean) widgetItem.getValue("checked"))
						.booleanValue();
			} catch (final Exception e) {
				checked = false;
			}
			button.setSelection(checked);
		}
		// Text is only replaced when no image is shown, matching how the control was created, and
		// never for separators.
		if (isAttributeChanged(event, IPresentationSupport.ATTR_LABEL)
				&& (button.getImage() == null)
				&& !widgetItem.getWidgetDefinition().isStyle("separator")) {
			button.setText(widgetItem.getWidgetDefinition().getLabel());
		}
		if (isAttributeChanged(event, IPresentationSupport.ATTR_TIP)) {
			button.setToolTipText(createTipLabel(widgetItem));
		}
	}

	@Override
	protected void updateImpl(final WidgetItem widgetItem,
			final AttributeChangedEvent event) {
		final Widget impl = (Widget) widgetItem.getImpl();
		if (impl == null) {
			return;
		}
		// Leaf controls are patched in place. Any other impl (ToolBar, CoolBar or composite) is
		// treated as a container and rebuilt through updateToolBar.
		if (impl instanceof ToolItem) {
			updateToolItem((ToolItem) impl, widgetItem, event);
		} else if (impl instanceof Button) {
			updateButton((Button) impl, widgetItem, event);
		} else if (impl instanceof Label) {
			updateLabel((Label) impl, widgetItem, event);
		} else {
			updateToolBar((WidgetItem) widgetItem);
		}
	}

	protected void updateLabel(final Label label,
			final IWidgetItem widgetItem, final AttributeChangedEvent event) {
		if (isAttributeChanged(event, "enabled")) {
			boolean enabled;
			try {
				enabled = widgetItem
						.isInvokeEnabled("select", Args.create());
			} catch (final Exception e) {
				enabled = true;
			}
			if (label.getEnabled() != enabled) {
				label.setEnabled(enabled);
			}
		}
		if (isAttributeChanged(event, IPresentationSupport.ATTR_LABEL)
				&& (label.getImage() == null)
				&& !widgetItem.getWidgetDefinition().isStyle("separator")) {
			label.setText(widgetItem.getWidgetDefinition().getLabel());
		}
		if (isAttributeChanged(event, IPresentationSupport.ATTR_TIP)) {
			label.setToolTipText(createTipLabel(widgetItem));
		}
	}

	protected void updateToolBar(WidgetItem widgetItem) {
		// Climbs to the nearest ancestor that owns a widget, since composites nested in a ToolBar
		// or under a "mini" composite have no impl of their own.
		while (widgetItem != null) {
			if (widgetItem.getImpl() != null) {
				break;
			}
			widgetItem = (WidgetItem) widgetItem.getParent();
		}
		if (widgetItem == null) {
			return;
		}

		Composite widget = (Composite) widgetItem.getImpl();
		// A disposed container is recreated from scratch on its parent's impl; a live one is
		// emptied and refilled below.
		if ((widget == null) || widget.isDisposed()) {
			basicCreateImpl((WidgetItem) widgetItem, widgetItem.getParent()
					.getImpl());
		} else {
			try {
				// Redraw is suspended on the shell while items are torn down and recreated to
				// avoid flicker, and the finally block restores it even if creation throws.
				widget.getShell().setRedraw(false);
				if (widget instanceof ToolBar) {
					// ToolItems and CoolItems are not Controls, so getChildren would not return
					// them. They are disposed first, then the Controls they hosted, before the
					// children are recreated on the same widget.
					for (ToolItem item : ((ToolBar) widget).getItems()) {
						item.dispose();
					}
				} else if (widget instanceof CoolBar) {
					for (CoolItem item : ((CoolBar) widget).getItems()) {
						item.dispose();
					}
				}
				for (Control control : widget.getChildren()) {
					control.dispose();
				}
				createWidgetItemChildren(widgetItem, widgetItem
						.getWidgetDefinition(), widget, getCustomizer(widgetItem));
			} finally {
				widget.getShell().setRedraw(true);
			}
		}
	}

	protected void updateToolItem(final ToolItem item,
			final IWidgetItem widgetItem, final AttributeChangedEvent event) {
		if (isAttributeChanged(event, "enabled")) {
			boolean enabled;
			try {
				enabled = widgetItem
						.isInvokeEnabled("select", Args.create());
			} catch (final Exception e) {
				enabled = true;
			}
			if (item.getEnabled() != enabled) {
				item.setEnabled(enabled);
			}
		}
		if (isAttributeChanged(event, "checked")
				&& ((item.getStyle() & SWT.CHECK) != 0)) {
			boolean checked;
			try {
				checked = ((Boolean) widgetItem.getValue("checked"))
						.booleanValue();
			} catch (final Exception e) {
				checked = false;
			}
			item.setSelection(checked);
		}
		if (isAttributeChanged(event, IPresentationSupport.ATTR_ICON)) {
			final EnumIconSize iconSize = getIconSize(widgetItem);
			final Image image = SWTWidgetTools.getImage(widgetItem.getWidgetDefinition(),
					iconSize, item.getDisplay(), false);
			// The image is replaced only when a non-null image resolves and differs from the
			// current one, so a failed lookup keeps the old icon.
			if ((image != null) && (item.getImage() != image)) {
				item.setImage(image);
				item.setDisabledImage(SWTWidgetTools.getImageDisabled(
						widgetItem.getWidgetDefinition(), iconSize, null, false));
			}
		}
		// Label text is set only while the item shows no image, so icon items never gain text
		// here.
		if (isAttributeChanged(event, IPresentationSupport.ATTR_LABEL) && (item.getImage() == null)
				&& !widgetItem.getWidgetDefinition().isStyle("separator")) {
			item.setText(widgetItem.getWidgetDefinition().getLabel());
		}
		if (isAttributeChanged(event, IPresentationSupport.ATTR_TIP)) {
			item.setToolTipText(createTipLabel(widgetItem));
		}
	}

	protected void wrapItem(final Widget parent, final Widget child) {
		if (child == null) {
			return;
		}
		if (child instanceof ToolItem) {
			return;
		}
		if (child instanceof ToolBar) {
			return;
		}
		// The control is hosted by a SEPARATOR ToolItem whose width is the control's current
		// width, e.g. a Button packed to 60 px gives a 60 px slot. The control must therefore be
		// sized before this call. The link stored under DATA_TOOLITEM makes repeated calls a no-op
		// until that ToolItem is disposed.
		ToolItem toolItem = (ToolItem) child.getData(DATA_TOOLITEM);
		if ((toolItem == null) || toolItem.isDisposed()) {
			toolItem = new ToolItem((ToolBar) parent, SWT.SEPARATOR);
			toolItem.setWidth(((Control) child).getSize().x);
			toolItem.setControl((Control) child);

			child.setData(DATA_TOOLITEM, toolItem);
		}
	}
}
