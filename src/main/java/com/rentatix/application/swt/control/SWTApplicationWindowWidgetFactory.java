package com.rentatix.application.swt.control;

import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.common.widget.IWidgetItem;
import com.rentatix.claptz.common.widget.swt.SWTModelDrivenWidgetFactory;

import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.INotificationSupport;

/**
 * An SWT factory for widgets whose model is an application window, for example tool bar controls
 * that follow the window's subject. The window is the one the item was built for: the window that
 * builds its menus and tool bars stores itself under {@link #ATTR_APPLICATIONWINDOW} in the items
 * (see {@link #setApplicationWindow(IWidgetItem, IApplicationWindow)}). An item built elsewhere,
 * such as in the tray menu, follows the window that is active when it is armed.
 */
abstract public class SWTApplicationWindowWidgetFactory extends
		SWTModelDrivenWidgetFactory {

	/**
	 * The widget item attribute holding the application window of the item.
	 */
	public static final Attribute ATTR_APPLICATIONWINDOW = new Attribute(
			"applicationWindow"); //$NON-NLS-1$

	/**
	 * The window stored in the item or its nearest ancestor that has one; else the active window.
	 * <code>null</code> when there is neither.
	 */
	public static IApplicationWindow getApplicationWindow(IWidgetItem widgetItem) {
		IWidgetItem item = widgetItem;
		while (item != null) {
			Object window = item.getAttribute(ATTR_APPLICATIONWINDOW);
			if (window instanceof IApplicationWindow) {
				return (IApplicationWindow) window;
			}
			item = item.getParent();
		}
		if ((Application.get() == null)
				|| (Application.get().getApplicationWindowFactory() == null)) {
			return null;
		}
		return ApplicationTools.getApplicationWindow();
	}

	/**
	 * Bind an item (and, through the parent chain, its descendants) to a window.
	 */
	public static void setApplicationWindow(IWidgetItem widgetItem,
			IApplicationWindow window) {
		widgetItem.setAttribute(ATTR_APPLICATIONWINDOW, window);
	}

	/**
	 * After the item listens to its window, it is brought up to date with a change of the window's
	 * subject from <code>null</code> to the current one, so a widget built while a document is
	 * shown follows that document at once.
	 */
	@Override
	protected void arm(IWidgetItem widgetItem) {
		super.arm(widgetItem);
		IApplicationWindow window = (IApplicationWindow) getModelArmed(widgetItem);
		if (window == null) {
			return;
		}
		onModelChange(widgetItem, new AttributeChangedEvent(window,
				IApplicationWindow.ATTR_SUBJECT, null, window.getSubject()));
	}

	@Override
	protected INotificationSupport getModel(IWidgetItem widgetItem) {
		return getApplicationWindow(widgetItem);
	}
}
