package com.rentatix.claptz.common.widget.swt;

import com.rentatix.claptz.common.widget.CommonWidgetItemFactory;
import com.rentatix.claptz.common.widget.IWidgetItem;
import com.rentatix.claptz.common.widget.WidgetItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * Links widget items to their SWT widgets through widget data. When the SWT widget is disposed
 * from the UI, its item is disposed too.
 */
public abstract class SWTWidgetFactory extends CommonWidgetItemFactory {

	/*
	 * Key under which the widget item is stored in the data of its
	 * implementing widget. This value can be set or get by using:
	 * <code>widget.setData(DATA_WIDGETITEM, widgetItem)</code> respective
	 * <code>widget.getData(DATA_WIDGETITEM)</code>
	 */
	protected static final String DATA_WIDGETITEM = "widgetItem";

	/**
	 * One listener instance serves every impl, so disarm can remove exactly what arm added.
	 */
	private Listener listenImplDispose = new Listener() {
		@Override
		public void handleEvent(final Event event) {
			onImplDispose(event.widget);
		}
	};

	protected void arm(final IWidgetItem widgetItem) {
		super.arm(widgetItem);
		final Widget impl = (Widget) widgetItem.getImpl();
		if ((impl != null) && !impl.isDisposed()) {
			impl.addListener(SWT.Dispose, listenImplDispose);
		}
	}

	@Override
	protected void basicDisposeImpl(final WidgetItem widgetItem) {
		final Widget impl = (Widget) widgetItem.getImpl();
		if (impl != null) {
			impl.dispose();
		}
		widgetItem.setImpl(null);
	}

	protected void disarm(final IWidgetItem widgetItem) {
		super.disarm(widgetItem);
		final Widget impl = (Widget) widgetItem.getImpl();
		if ((impl != null) && !impl.isDisposed()) {
			impl.removeListener(SWT.Dispose, listenImplDispose);
		}
	}

	@Override
	protected WidgetItem getWidgetItem(final Object context) {
		// Null or disposed widgets yield no item.
		return ((context != null) && !((Widget) context).isDisposed()) ? (WidgetItem) ((Widget) context)
				.getData(DATA_WIDGETITEM)
				: null;
	}

	/**
	 * Callback from ui if the contained widget is disposed.
	 * 
	 * @param widget
	 */
	protected final void onImplDispose(final Widget widget) {
		/**
		 * This callback is called if the user has disposed the ui component
		 * (i.e closed an internal frame). Thus we have to say the whole widget
		 * has been disposed
		 */
		final WidgetItem widgetItem = getWidgetItem(widget);
		if (widgetItem == null) {
			return;
		}
		// The impl is cleared first because the widget is already being disposed, and
		// basicDisposeImpl skips a null impl.
		widgetItem.setImpl(null);
		widgetItem.dispose();
	}

	protected void setWidgetItem(final Object context,
			final WidgetItem widgetItem) {
		// A null context is ignored.
		if (context != null) {
			((Widget) context).setData(DATA_WIDGETITEM, widgetItem);
		}
	}
}
