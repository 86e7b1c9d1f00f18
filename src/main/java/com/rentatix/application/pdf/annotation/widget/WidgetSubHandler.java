package com.rentatix.application.pdf.annotation.widget;

import com.rentatix.claptz.application.processor.IViewer;

import de.obvara.pdf.pd.PDAcroFormField;
import de.obvara.pdf.pd.PDAnnotation;
import de.obvara.pdf.pd.PDWidgetAnnotation;
import de.obvara.pdf.rendering.misc.FieldContentRenderer;
import de.obvara.swt.control.edget.EdgetEvent;

/**
 * Handles the widgets of one kind of form field in a PDF viewer: it renders them over the page,
 * opens an editor when one is pressed with the left mouse button and shows their popup on the
 * right one.
 */
public abstract class WidgetSubHandler {

	private FieldContentRenderer renderer;

	protected WidgetSubHandler() {
		super();
		initializeRenderer();
	}

	public FieldContentRenderer getRenderer() {
		return renderer;
	}

	/**
	 * The editor opened for the widget of field, or null if it has none.
	 */
	protected abstract WidgetEditor handleActivation(IViewer viewer, PDWidgetAnnotation widget,
			PDAcroFormField field);

	/**
	 * A mouse press on the widget: the right button asks for the popup; the left one activates the
	 * widget, and its editor gets the press.
	 */
	public void handleMousePressed(IViewer viewer, EdgetEvent event, PDWidgetAnnotation widget) {
		if (event.button == 3) {
			handlePopup(event, widget);
		} else if (event.button == 1) {
			WidgetEditor editor = handleActivation(viewer, widget, widget.getAcroFormField());
			if (editor != null) {
				event.consume();
				editor.mousePressed(event);
			}
		}
	}

	/**
	 * Show the popup of the widget; the default shows none.
	 */
	protected void handlePopup(EdgetEvent event, PDAnnotation annotation) {
		// no popup
	}

	protected void initializeRenderer() {
		setRenderer(new FieldContentRenderer());
	}

	protected void setRenderer(FieldContentRenderer renderer) {
		this.renderer = renderer;
	}
}
