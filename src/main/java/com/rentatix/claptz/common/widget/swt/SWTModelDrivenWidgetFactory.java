package com.rentatix.claptz.common.widget.swt;

import com.rentatix.claptz.common.widget.IWidgetItem;
import com.rentatix.claptz.common.widget.WidgetItem;

import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;

import org.eclipse.swt.widgets.Widget;

/**
 * An SWT factory for widgets that show the state of a model, such as the status, the progress or
 * the page of the current document. While an item is armed, it listens to the attribute changes
 * of its model ({@link #getModel(IWidgetItem)}) and passes each one to
 * {@link #onModelChange(IWidgetItem, Event)}.
 */
public abstract class SWTModelDrivenWidgetFactory extends SWTWidgetFactory {

	private static final Attribute ATTR_LISTENMODEL = new Attribute("listenModel"); //$NON-NLS-1$

	private static final Attribute ATTR_MODEL = new Attribute("model"); //$NON-NLS-1$

	/**
	 * The model is looked up once, when the item is armed; the same model and listener are used
	 * to disarm it. An item without a model listens to nothing.
	 */
	@Override
	protected void arm(final IWidgetItem widgetItem) {
		super.arm(widgetItem);
		INotificationSupport model = getModel(widgetItem);
		if (model == null) {
			return;
		}
		INotificationListener listener = new INotificationListener() {
			public void handleEvent(Event event) {
				onModelChange(widgetItem, event);
			}
		};
		widgetItem.setAttribute(ATTR_MODEL, model);
		widgetItem.setAttribute(ATTR_LISTENMODEL, listener);
		model.addNotificationListener(AttributeChangedEvent.ID, listener);
	}

	/**
	 * Build the widget that shows the model in <code>parent</code>.
	 */
	@Override
	protected abstract Widget basicCreateImpl(WidgetItem widgetItem, Object parent);

	@Override
	protected void disarm(IWidgetItem widgetItem) {
		INotificationSupport model = (INotificationSupport) widgetItem
				.removeAttribute(ATTR_MODEL);
		INotificationListener listener = (INotificationListener) widgetItem
				.removeAttribute(ATTR_LISTENMODEL);
		if ((model != null) && (listener != null)) {
			model.removeNotificationListener(AttributeChangedEvent.ID, listener);
		}
		super.disarm(widgetItem);
	}

	/**
	 * The model the item shows, <code>null</code> for none.
	 */
	protected abstract INotificationSupport getModel(IWidgetItem widgetItem);

	/**
	 * The model the item was armed with, <code>null</code> when it is not armed or has no model.
	 */
	protected INotificationSupport getModelArmed(IWidgetItem widgetItem) {
		return (INotificationSupport) widgetItem.getAttribute(ATTR_MODEL);
	}

	/**
	 * An attribute of the model changed. This may be called on any thread; the widget must be
	 * changed on the UI thread.
	 * 
	 * @param widgetItem
	 *            The item showing the model
	 * @param event
	 *            The {@link AttributeChangedEvent} of the model
	 */
	protected abstract void onModelChange(IWidgetItem widgetItem, Event event);
}
