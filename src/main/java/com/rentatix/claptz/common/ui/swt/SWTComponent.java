/*
 * Wraps an SWT Control as a CommonComponent. Redraw, cursor and dispose requests go through
 * Toolkit.get().invokeNow, so the widget is touched on the toolkit's thread while the caller
 * waits. Redraw and cursor requests do nothing when the control is null or already disposed. The
 * protected basic methods do the actual work on that thread and are the hooks subclasses override.
 */
package com.rentatix.claptz.common.ui.swt;

import com.rentatix.claptz.common.ui.CommonComponent;
import com.rentatix.claptz.common.ui.Toolkit;

import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Control;

public class SWTComponent extends CommonComponent {
	private final Control control;

	public SWTComponent(Control control) {
		this.control = control;
	}

	protected void basicRedraw() {
		control.redraw();
	}

	@SuppressWarnings("unused")
	protected void basicRedraw(double x, double y, double width, double height,
			boolean all) {
		// The region and the all flag are ignored, and the whole control is repainted.
		control.redraw();
	}

	protected void basicSetCursor(String id) {
		// The cursor is looked up by id with the loader of the runtime class, so a subclass's
		// resources are searched, on the control's own display.
		Cursor cursor = SWTTools.getCursor(id, getClass().getClassLoader(),
				control.getDisplay());
		control.setCursor(cursor);
	}

	@Override
	public void dispose() {
		// Unlike redraw and setCursor, there is no disposed check before dispatching.
		Toolkit.get().invokeNow(new Runnable() {
			@Override
			public void run() {
				control.dispose();
			}
		});
	}

	public Control getControl() {
		return control;
	}

	@Override
	public Object getImpl() {
		return control;
	}

	@Override
	public final void redraw() {
		if ((control == null) || control.isDisposed()) {
			return;
		}
		Toolkit.get().invokeNow(new Runnable() {
			@Override
			public void run() {
				basicRedraw();
			}
		});
	}

	@Override
	public final void redraw(final double x, final double y,
			final double width, final double height, final boolean all) {
		if ((control == null) || control.isDisposed()) {
			return;
		}
		Toolkit.get().invokeNow(new Runnable() {
			@Override
			public void run() {
				basicRedraw(x, y, width, height, all);
			}
		});
	}

	@Override
	public void setCursor(final String id) {
		if ((control == null) || control.isDisposed()) {
			return;
		}
		Toolkit.get().invokeNow(new Runnable() {
			@Override
			public void run() {
				basicSetCursor(id);
			}
		});
	}
}
