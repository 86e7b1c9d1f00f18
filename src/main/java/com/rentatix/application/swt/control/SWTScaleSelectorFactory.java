/*
 * Builds a scale control that shows and sets the scale of the bound subject when the subject is an
 * ITransformationSupport. A notification listener made with each widget item is stored as an
 * attribute, so the same instance is registered on arming and removed on disarming, and only for
 * subjects that also implement INotificationSupport. That listener refreshes the control only for
 * changes to ATTR_TRANSFORM. A selection in the control writes its scale back through setScale.
 */
package com.rentatix.application.swt.control;

import com.rentatix.claptz.application.processor.ITransformationSupport;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.widget.IWidgetDefinition;
import com.rentatix.claptz.common.widget.IWidgetItem;
import com.rentatix.claptz.common.widget.WidgetItem;

import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

public class SWTScaleSelectorFactory extends
		SWTApplicationSubjectWidgetFactory {

	static private final Attribute ATTR_LISTENSCALE = new Attribute(
			"listenScale");

	@Override
	protected void armSubject(IWidgetItem widgetItem, IProcessor subject) {
		// Both type checks must pass before the listener is registered. A transformation subject
		// without notification support is still shown by updateView but is not refreshed when it
		// changes.
		if (subject instanceof ITransformationSupport) {
			INotificationListener listener = (INotificationListener) widgetItem
					.getAttribute(ATTR_LISTENSCALE);
			if (subject instanceof INotificationSupport) {
				((INotificationSupport) subject).addNotificationListener(
						AttributeChangedEvent.ID, listener);
			}
		}
		// Called for every subject, so a null or non-scaling subject leaves the control disabled.
		updateView((ScaleControl) widgetItem.getImpl(), subject);
	}

	@Override
	protected Widget basicCreateImpl(final WidgetItem widgetItem, Object parent) {
		final ScaleControl result = new ScaleControl((Composite) parent,
				1048576);
		result.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				IProcessor subject = getSubject(widgetItem);
				if (subject instanceof ITransformationSupport) {
					((ITransformationSupport) subject).setScale(result
							.getScale());
				}
			}
		});
		// With no subject, the control starts disabled at scale 1.0.
		updateView(result, null);
		return result;
	}

	@Override
	protected WidgetItem basicCreateWidgetItem(IWidgetItem parent,
			IWidgetDefinition spec) {
		final WidgetItem widgetItem = super.basicCreateWidgetItem(parent, spec);
		INotificationListener listener = new INotificationListener() {
			@Override
			public void handleEvent(de.obvara.tools.event.Event event) {
				AttributeChangedEvent changeEvent = (AttributeChangedEvent) event;
				// Any other attribute change on the subject is ignored here.
				if (ITransformationSupport.ATTR_TRANSFORM
						.equals(changeEvent.getAttribute())) {
					ScaleControl result = (ScaleControl) widgetItem.getImpl();
					IProcessor subject = getSubject(widgetItem);
					updateView(result, subject);
				}
			}
		};
		widgetItem.setAttribute(ATTR_LISTENSCALE, listener);
		return widgetItem;
	}

	@Override
	protected void disarmSubject(IWidgetItem widgetItem, IProcessor subject) {
		if (subject instanceof ITransformationSupport) {
			INotificationListener listener = (INotificationListener) widgetItem
					.getAttribute(ATTR_LISTENSCALE);
			if (subject instanceof INotificationSupport) {
				((INotificationSupport) subject).removeNotificationListener(
						AttributeChangedEvent.ID, listener);
			}
		}
	}

	/**
	 * Update the scale selector to reflect the state of the subject.
	 *
	 * @param control
	 *            The scale selector control to be updated.
	 * @param subject
	 *            The subject to be observed.
	 */
	public void updateView(final ScaleControl control,
			final IProcessor subject) {
		if ((control == null) || (control.isDisposed())) {
			return;
		}
		// This default is shown whenever the subject cannot scale.
		double scale = 1.0;
		if (subject instanceof ITransformationSupport) {
			// update scale field according to current scale value in subject
			scale = ((ITransformationSupport) subject).getScale();
		}
		// The scale is read from the subject before invokeNow and captured in a final copy for the
		// anonymous Runnable.
		final double scale1 = scale;
		Toolkit.get().invokeNow(new Runnable() {
			public void run() {
				// Uses exact double equality and skips setScale when the control already shows
				// that value.
				if (control.getScale() != scale1) {
					control.setScale(scale1);
				}
				// should only become active if the subject supports
				// scaling (that is, if it implements the ITransformationSupport
				// interface)
				if (subject instanceof ITransformationSupport) {
					control.setEnabled(true);
				} else {
					control.setEnabled(false);
				}
			}
		});
	}
}
