/*
 * Creates a flat read-only combo that lists the interactive application's status messages and
 * shows the first one as its text. Its size comes from the widget item's width and height values.
 * It refills itself whenever the application reports a change of its statusMessages attribute.
 */
package com.rentatix.application.swt.control;

import com.rentatix.application.interactive.InteractiveApplication;
import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.widget.IWidgetItem;
import com.rentatix.claptz.common.widget.WidgetItem;
import com.rentatix.claptz.common.widget.swt.SWTModelDrivenWidgetFactory;

import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.reflect.FieldException;
import de.obvara.tools.string.Converter;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

public class SWTAppMessageDisplayFactory extends SWTModelDrivenWidgetFactory {
	@Override
	protected Widget basicCreateImpl(final WidgetItem widgetItem, Object parent) {
		Composite composite = (Composite) parent;
		CCombo combo = new CCombo(composite, SWT.FLAT | SWT.READ_ONLY);
		int w;
		int h;
		// A missing or unconvertible width falls back to 200 and a height to 20, and a
		// FieldException while reading them yields the same defaults.
		try {
			w = Converter.asInteger((String) widgetItem.getValue("width"), 200); //$NON-NLS-1$
		} catch (FieldException e) {
			w = 200;
		}
		try {
			h = Converter.asInteger((String) widgetItem.getValue("height"), 20); //$NON-NLS-1$
		} catch (FieldException e) {
			h = 20;
		}
		combo.setSize(w, h);
		// Casts the model from getModel, which is the Application singleton, to
		// InteractiveApplication.
		updateMessages(combo, ((InteractiveApplication) getModel(widgetItem)));
		return combo;
	}

	protected INotificationSupport getModel(IWidgetItem widgetItem) {
		return Application.get();
	}

	protected void onModelChange(final IWidgetItem widgetItem, Event event) {
		AttributeChangedEvent aEvent = (AttributeChangedEvent) event;
		Object attribute = aEvent.getAttribute();
		if ("statusMessages".equals(attribute)) { //$NON-NLS-1$
			// The refill is deferred through the toolkit's invokeUpdate, and the combo is fetched
			// from the widget item when it runs.
			Toolkit.get().invokeUpdate(new Runnable() {
				public void run() {
					InteractiveApplication model = (InteractiveApplication) getModel(widgetItem);
					CCombo combo = (CCombo) widgetItem.getImpl();
					updateMessages(combo, model);
				}
			});
		}
	}

	protected void updateMessages(CCombo combo, InteractiveApplication model) {
		// Does nothing when the combo or the model is null.
		if (combo == null || model == null) {
			return;
		}
		List statusMessages = model.getStatusMessages();
		String[] array = new String[statusMessages.size()];
		statusMessages.toArray(array);
		combo.setItems(array);
		// With no messages, no text is set.
		if (array.length > 0) {
			combo.setText(array[0]);
		}
	}
}
