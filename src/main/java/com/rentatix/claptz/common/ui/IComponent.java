package com.rentatix.claptz.common.ui;

/**
 * Toolkit-neutral handle on a UI component; getImpl exposes the underlying native object, whose
 * type depends on the toolkit.
 */
public interface IComponent {

	/**
	 * Dispose this component.
	 */
	public void dispose();

	/**
	 * @return The implementation context for this component.
	 */
	public Object getImpl();

	/**
	 * Request to redraw the current (probably visible) display component.
	 */
	public abstract void redraw();

	/**
	 * Request to redraw the area defined with
	 * <code>(x1,y1)->(x2,y2)</code> in a specific display component.
	 */
	public abstract void redraw(double x1, double y1, double x2, double y2, boolean immediate);

	/**
	 * Set the display cursor for the current (probably visible) component to
	 * <code>cursorId</code>. In the case of <code>null</code> fall back to
	 * default.
	 * 
	 * @param cursorId
	 *            The id of the cursor or <code>null</code> for the default.
	 */
	public abstract void setCursor(String cursorId);

}
