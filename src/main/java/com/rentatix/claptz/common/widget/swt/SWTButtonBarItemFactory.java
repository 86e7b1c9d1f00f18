/*
 * Builds a single row of SWT buttons from widget definitions. A composite item becomes a Composite
 * whose GridLayout starts with zero columns, and each primitive child adds one column and a push
 * or check button. Each button's selection invokes the item's "select" action, and its enabled
 * state, check state, label and extra-small image come from the item. The composite must exist
 * before its buttons, because a button casts its parent to a GridLayout Composite. updateImpl
 * rebuilds the buttons of the nearest composite and resets the column count first.
 */
package com.rentatix.claptz.common.widget.swt;

import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.widget.WidgetItem;

import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.functor.Args;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.MethodInvocationException;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

public class SWTButtonBarItemFactory extends SWTCompositeWidgetFactory {

	public SWTButtonBarItemFactory() {
		super();
	}

	@Override
	protected Widget basicCreateImplComposite(WidgetItem widgetItem, Object parentImpl) {
		if (parentImpl instanceof Composite) {
			// get a layout ready to accept basicImpl objects
			Composite composite = new Composite((Composite) parentImpl, SWT.NONE);
			// Zero columns to start; each button adds one, so three buttons give a three-column
			// single row.
			GridLayout layout = new GridLayout(0, false); // will compute numColumns dynamically
			SWTTools.configureLayout(layout, false);
			composite.setLayout(layout);
			composite.setLayoutData(new GridData(0, 0, false, false));
			return composite;
		}
		// Any parent that is not a Composite is rejected.
		throw new IllegalStateException("illegal parent for menu");
	}

	@Override
	protected Widget basicCreateImplPrimitive(final WidgetItem widgetItem, Object parentImpl) {
		// The parent must be the Composite made by basicCreateImplComposite, or the layout cast
		// fails. Adding one column keeps the new button on the same row.
		Composite composite = (Composite) parentImpl;
		((GridLayout) composite.getLayout()).numColumns += 1;
		int style = SWT.PUSH;
		if (widgetItem.getWidgetDefinition().isStyle("check")) {
			style = SWT.CHECK;
		}
		Button button = new Button(composite, style);
		button.setLayoutData(new GridData());
		button.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				try {
					widgetItem.invoke("select", Args.create());
				} catch (MethodException ex) {
					// Unwraps the MethodException so the handler sees the real failure; a cause
					// that is not an Exception, or no cause, passes the wrapper on.
					Exception innerException = ex.getCause() instanceof Exception ? (Exception) ex.getCause() : ex;
					Toolkit.get().handleException(innerException);
				} catch (Exception ex) {
					Toolkit.get().handleException(ex);
				}
			}
		});
		boolean enabled = true;
		try {
			// Only MethodInvocationException is absorbed, leaving the button enabled; other
			// exceptions propagate.
			enabled = widgetItem.isInvokeEnabled("select", Args.create());
		} catch (MethodInvocationException e) {
			// keep the button enabled
		}
		if (button.getEnabled() != enabled) {
			button.setEnabled(enabled);
		}
		if (widgetItem.getWidgetDefinition().isStyle("check")) {
			boolean checked = false;
			try {
				// A null value fails on unboxing and a non-Boolean fails the cast; both are
				// caught, so the button shows unchecked.
				checked = (Boolean) widgetItem.getValue("checked");
			} catch (Exception e) {
				// treat as unchecked
			}
			button.setSelection(checked);
		}
		String text = widgetItem.getWidgetDefinition().getLabel();
		// A null label leaves the button's current text untouched.
		if (text != null) {
			button.setText(text);
		}
		Image oldImage = button.getImage();
		Image newImage = SWTWidgetTools.getImage(widgetItem.getWidgetDefinition(), EnumIconSize.XSMALL, button.getDisplay(),
				false);
		// Compared by identity, so setImage runs only when a different Image object is returned.
		if (oldImage != newImage) {
			button.setImage(newImage);
		}
		return button;

	}

	@Override
	protected void updateImpl(WidgetItem item, AttributeChangedEvent event) {
		Widget widget = (Widget) item.getImpl();
		// Climbs the parent chain until it reaches an item whose impl is a Composite, so a change
		// on a button rebuilds its whole bar.
		while (!(widget instanceof Composite) && item.getParent() != null) {
			item = (WidgetItem) item.getParent();
			widget = (Widget) item.getImpl();
		}
		if (!(widget instanceof Composite)) {
			return;
		}
		Composite composite = (Composite) widget;
		if (composite.isDisposed()) {
			return;
		}
		// An invisible bar is not rebuilt; it keeps its old buttons until an update arrives while
		// it is visible.
		if (!composite.isVisible()) {
			return;
		}
		for (Control child : composite.getChildren()) {
			child.dispose();
		}
		((GridLayout) composite.getLayout()).numColumns = 0;
		if (composite.getParent() != null) {
			// Disables the container of the bar when its definition is empty.
			composite.getParent().setEnabled(!item.getWidgetDefinition().isEmpty());
		}
		createWidgetItemChildren(item, item.getWidgetDefinition(), widget, getCustomizer(item));
	}

}
