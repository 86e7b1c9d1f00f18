package com.rentatix.application.location;

import java.awt.geom.Rectangle2D;

/**
 * Base snapshot; open() hands itself back to the support that created it.
 */
public abstract class Location implements ILocation {
	private ILocationSupport locationSupport;

	/**
	 * scale stays 0.0 and rect stays null until their setters are called.
	 */
	private double scale;

	private Rectangle2D rect;

	/**
	 * @param handler
	 */
	public Location(ILocationSupport handler) {
		this.locationSupport = handler;
	}

	/**
	 * @return Returns the rect.
	 */
	public Rectangle2D getRect() {
		return rect;
	}

	/**
	 * @param rect
	 *            The rect to set.
	 */
	public void setRect(Rectangle2D rect) {
		this.rect = rect;
	}

	/**
	 * Empty by default; subclasses supply a real label.
	 */
	public String getLabel() {
		return "";
	}

	public void open() {
		locationSupport.openLocation(this);
	}

	/**
	 * @return Returns the scale.
	 */
	public double getScale() {
		return scale;
	}

	/**
	 * @param scale
	 *            The scale to set.
	 */
	public void setScale(double scale) {
		this.scale = scale;
	}
}
