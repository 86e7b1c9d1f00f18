package com.rentatix.application.pdf.annotation.kernel;

import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.application.processor.ITransformationSupport;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Helpers for annotations shown in a PDF viewer.
 */
public class AnnotationTools {

	/**
	 * The shape turned as the viewer turns the page (its transformation without translation and
	 * scale), so that it appears upright on the screen.
	 */
	public static Shape rotate(Shape shape, IViewer viewer) {
		if (!(viewer instanceof ITransformationSupport)) {
			return shape;
		}
		AffineTransform transform = ((ITransformationSupport) viewer).getTransform();
		double scale = transform == null ? 0 : Math.hypot(transform.getScaleX(), transform.getShearY());
		if (scale == 0) {
			return shape;
		}
		AffineTransform rotation = new AffineTransform(transform.getScaleX() / scale, transform.getShearY() / scale,
				transform.getShearX() / scale, transform.getScaleY() / scale, 0, 0);
		return rotation.createTransformedShape(shape);
	}

	private AnnotationTools() {
	}
}
