package com.rentatix.application.pdf.annotation.widget;

import com.rentatix.claptz.application.processor.IViewer;

import de.obvara.pdf.pd.PDAcroFormField;
import de.obvara.pdf.pd.PDWidgetAnnotation;
import de.obvara.swt.control.edget.EdgetEvent;

/**
 * An editor of the widget of a form field in a viewer, opened by its {@link WidgetSubHandler}.
 */
public abstract class WidgetEditor {

	private final IViewer viewer;

	private final WidgetSubHandler handler;

	private final PDWidgetAnnotation annotation;

	private final PDAcroFormField field;

	protected WidgetEditor(IViewer viewer, WidgetSubHandler handler, PDWidgetAnnotation annotation,
			PDAcroFormField field) {
		this.viewer = viewer;
		this.handler = handler;
		this.annotation = annotation;
		this.field = field;
	}

	public void close() {
		// nothing to release
	}

	public PDWidgetAnnotation getAnnotation() {
		return annotation;
	}

	public PDAcroFormField getField() {
		return field;
	}

	public WidgetSubHandler getHandler() {
		return handler;
	}

	public IViewer getViewer() {
		return viewer;
	}

	/**
	 * A mouse press on the widget while the editor is open.
	 */
	public void mousePressed(EdgetEvent event) {
		// nothing by default
	}

	public void open() {
		// nothing to show by default
	}
}
