package com.rentatix.application.pdf.annotation.widget;

import com.rentatix.claptz.application.processor.IViewer;

import de.obvara.pdf.pd.PDAcroFormField;
import de.obvara.pdf.pd.PDWidgetAnnotation;

/**
 * The handler of the widgets of signature fields in the PDF viewers. The viewer alone offers no
 * editor for them; the security part installs its own handler with {@link #set}.
 */
public class WidgetSignatureHandler extends WidgetSubHandler {

	private static WidgetSignatureHandler Active = new WidgetSignatureHandler();

	public static WidgetSignatureHandler get() {
		return Active;
	}

	public static void set(WidgetSignatureHandler handler) {
		Active = handler;
	}

	public WidgetSignatureHandler() {
		super();
	}

	@Override
	protected WidgetEditor handleActivation(IViewer viewer, PDWidgetAnnotation widget, PDAcroFormField field) {
		return null;
	}
}
