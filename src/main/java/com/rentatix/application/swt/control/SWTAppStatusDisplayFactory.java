/*
 * Creates a label that shows the interactive application's current status as icon and tooltip,
 * refreshed whenever the application's status attribute changes. The status object is also stored
 * as the label's data, and a mouse listener forwards each mouse event to that data whenever it is
 * a MouseListener, so the current status receives clicks on the label.
 */
package com.rentatix.application.swt.control;

import com.rentatix.application.interactive.InteractiveApplication;
import com.rentatix.application.interactive.SWTApplication;
import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.widget.IWidgetItem;
import com.rentatix.claptz.common.widget.WidgetItem;
import com.rentatix.claptz.common.widget.swt.SWTModelDrivenWidgetFactory;

import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;

public class SWTAppStatusDisplayFactory extends SWTModelDrivenWidgetFactory {
	@Override
	protected Widget basicCreateImpl(final WidgetItem widgetItem, Object parent) {
		Composite composite = (Composite) parent;
		Label sb = new Label(composite, SWT.NONE);
		initStatusBarApplicationStatus(sb);
		// Shows the status current at creation time.
		updateStatus(sb);
		return sb;
	}

	protected INotificationSupport getModel(IWidgetItem widgetItem) {
		return Application.get();
	}

	protected void initStatusBarApplicationStatus(final Control control) {
		// this listener dispatches mouse events to the current status
		// description
		control.addMouseListener(new MouseListener() {

			protected MouseListener getDelegate() {
				// Looked up on each event, so forwarding follows the status set by the latest
				// updateStatus; a status that is not a MouseListener ignores clicks.
				if (control.getData() instanceof MouseListener) {
					return (MouseListener) control.getData();
				} else {
					return null;
				}
			}

			public void mouseDoubleClick(MouseEvent e) {
				MouseListener delegate = getDelegate();
				if (delegate != null) {
					delegate.mouseDoubleClick(e);
				}
			}

			public void mouseDown(MouseEvent e) {
				MouseListener delegate = getDelegate();
				if (delegate != null) {
					delegate.mouseDown(e);
				}
			}

			public void mouseUp(MouseEvent e) {
				MouseListener delegate = getDelegate();
				if (delegate != null) {
					delegate.mouseUp(e);
				}
			}
		});
	}

	private InteractiveApplication myApplication() {
		return (InteractiveApplication) Application.get();
	}

	protected void onModelChange(final IWidgetItem widgetItem, Event event) {
		AttributeChangedEvent aEvent = (AttributeChangedEvent) event;
		Object attribute = aEvent.getAttribute();
		if (InteractiveApplication.ATTR_STATUS.equals(attribute)) {
			// Deferred through the toolkit's invokeUpdate; the label is fetched from the widget
			// item when the update runs.
			Toolkit.get().invokeUpdate(new Runnable() {
				public void run() {
					Label message = (Label) widgetItem.getImpl();
					updateStatus(message);
				}

			});
		}
	}

	protected void updateStatus(Label statusBar) {
		// Skips a label that is missing or already disposed.
		if (statusBar == null || statusBar.isDisposed()) {
			return;
		}
		IPresentationSupport status = myApplication().getStatus();
		statusBar.setToolTipText(status.getTip());
		// The icon is resolved by the status's icon name at small size, relative to the
		// SWTApplication class and its class loader.
		statusBar.setImage(SWTTools.getImage(status.getIconName(), SWTApplication.class,
				SWTApplication.class.getClassLoader(), EnumIconSize.SMALL, statusBar.getDisplay(),
				true));
		// The stored status is what getDelegate in the mouse listener forwards to.
		statusBar.setData(status);
		// Resizes the label to fit its new image.
		statusBar.pack();
	}
}
