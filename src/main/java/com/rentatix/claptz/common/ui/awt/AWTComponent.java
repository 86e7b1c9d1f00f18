/*
 * Adapts a java.awt.Component to the common UI component interface. The public redraw and
 * setCursor calls hand their work to the toolkit's invokeNow, which runs the protected basic
 * methods on the UI thread. Both redraw variants repaint the whole component, whatever region is
 * passed.
 */
package com.rentatix.claptz.common.ui.awt;

import com.rentatix.claptz.common.ui.CommonComponent;
import com.rentatix.claptz.common.ui.Toolkit;

import java.awt.Component;

public class AWTComponent extends CommonComponent {
	private final Component component;

	public AWTComponent(Component component) {
		super();
		this.component = component;
	}

	protected void basicRedraw() {
		component.repaint();
	}

	protected void basicRedraw(double x, double y, double width, double height,
			boolean all) {
		component.repaint();
	}

	protected void basicSetCursor(String id) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public Object getImpl() {
		return component;
	}

	@Override
	final public void redraw() {
		// A null component makes redraw a no-op without queuing anything on the UI thread, and the
		// same guard protects the other redraw and setCursor.
		if (component == null) {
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
	final public void redraw(final double x, final double y,
			final double width, final double height, final boolean all) {
		if (component == null) {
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
		if (component == null) {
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
