/*
 * Scrolling contract for a view. It reports the visible area as a Rectangle2D and moves that area
 * by lines or pages, to either end, by a float offset or to a given rectangle.
 */
package com.rentatix.claptz.application.processor;

import java.awt.geom.Rectangle2D;

public interface IScrollSupport {

	public abstract Rectangle2D getVisibleRect();

	public abstract void scrollLeft();

	public abstract void scrollLineDown();

	public abstract void scrollLineUp();

	public abstract void scrollPageDown();

	public abstract void scrollPageUp();

	public abstract void scrollRight();

	public abstract void scrollToBeginning();

	public abstract void scrollToEnd();

	public abstract void scrollVisibleRectBy(float scrollX, float scrollY);

	public abstract void scrollVisibleRectTo(
			Rectangle2D rectangle);

}
