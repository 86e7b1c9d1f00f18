/*
 * Zoom contract for a view. It exposes the current scale, the AffineTransform and an EnumZoom
 * mode, and lets callers set an explicit scale, a mode, or a scale that fits a rectangle.
 */
package com.rentatix.claptz.application.processor;

import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.enumeration.common.EnumZoom;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public interface ITransformationSupport {

	public static final Attribute ATTR_TRANSFORM = new Attribute("transform");

	public abstract double getScale();

	public abstract AffineTransform getTransform();

	public abstract EnumZoom getZoomMode();

	public abstract void setScale(double scale);

	public abstract void setScaleFitRect(Rectangle2D rectangle);

	public abstract void setZoomMode(EnumZoom zoomMode);

}
