package de.obvara.viewer.ui;

import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.event.INotificationSupport;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Interface to the default viewer panel.
 * 
 */
public interface IScrolledCanvas extends INotificationSupport {

	static final public Attribute ATTR_VIEWLOCATION = new Attribute("viewLocation");

	static final public Attribute ATTR_VIEWSIZE = new Attribute("viewSize");

	public double getDpi();

	/**
	 * @return The size of this panel. This is the size of the panel without the
	 *         scrollbars.
	 */
	public Dimension getPanelSize();

	/**
	 * @return The currently visible {@link Rectangle} in pixels.
	 */
	public Rectangle getViewRect();

	public void redraw();

	/**
	 * Set the size of the panel without the scrollbars
	 * 
	 * @param size
	 */
	public void setPanelSize(Dimension size);

	/**
	 * Set the size and the view location of the paned view rectangle in one go
	 * without triggering change events in between. After the call a single
	 * change event is triggered.
	 * 
	 * @param size
	 *            The size to be set.
	 * @param location
	 *            The location to be set.
	 */
	public void setPanelSizeAndViewLocation(final Dimension size, final Point location);

	/**
	 * Each change here triggers its own event. When the size changes too, use
	 * setPanelSizeAndViewLocation to get a single event.
	 */
	public void setViewLocation(Point viewLocation);

}
