/*
 * Signature-aware widget handler for PDF signature fields, put in place by install. Activating a
 * widget opens a SignatureEditor, the popup on a signed field shows the contributed menu for its
 * validation state, and widgets are drawn by SignatureFieldContentRenderer.
 */
package com.rentatix.security.method.pdf.common;

import com.rentatix.application.contribution.WidgetContributionTools;
import com.rentatix.application.pdf.annotation.widget.WidgetEditor;
import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.common.ui.SingleObjectSelection;

import de.obvara.pdf.pd.PDAFSignatureField;
import de.obvara.pdf.pd.PDAcroFormField;
import de.obvara.pdf.pd.PDAnnotation;
import de.obvara.pdf.pd.PDWidgetAnnotation;
import de.obvara.pdf.signature.verification.PDFSignatureContainer;
import de.obvara.security.signature.ISignatureEntry;
import de.obvara.security.standard.validation.VSSignatureContainer;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.swt.control.edget.EdgetEvent;

import java.awt.geom.Point2D;

import org.eclipse.swt.widgets.Menu;

public class WidgetSignatureHandler extends
		com.rentatix.application.pdf.annotation.widget.WidgetSignatureHandler {

	public static void install() {
		set(new WidgetSignatureHandler());
	}

	public WidgetSignatureHandler() {
		super();
	}

	@Override
	protected WidgetEditor handleActivation(IViewer viewer,
			PDWidgetAnnotation widget, PDAcroFormField field) {
		// The editor is opened before it is returned.
		WidgetEditor wiEditor = new SignatureEditor(viewer, this, widget, field);
		wiEditor.open();
		return wiEditor;
	}

	@Override
	protected void handlePopup(EdgetEvent event, PDAnnotation annotation) {
		PDAFSignatureField field = (PDAFSignatureField) ((PDWidgetAnnotation) annotation)
				.getAcroFormField();
		// Unsigned fields return before consume, leaving the popup event unconsumed.
		if (!field.isSigned()) {
			return;
		}
		// Once the event is consumed, the menu is built for the field's signature-entry state when
		// the container has a validation state, and for the field itself otherwise; these are the
		// two selection types WDSignatureWidgetContext checks.
		event.consume();
		Object selection = null;
		{
			PDFSignatureContainer sc = PDFSignatureContainer
					.createSignatureContainer(field.getDoc());
			ISignatureEntry entry = sc.getSignatureEntry(field
					.getSignature());
			IVSSignatureContainer container = VSSignatureContainer
					.getSignatureContainerState(sc);
			if (container != null) {
				selection = container.getSignatureEntryState(entry);
			}
		}
		if (selection == null) {
			selection = field;
		}
		Menu menu = WidgetContributionTools.createMenu(event.editor,
				event.editor.getModel(), new SingleObjectSelection(selection),
				new Point2D.Float(event.x, event.y));
		// The menu is placed at the event position; when createMenu returns null, nothing is
		// shown.
		if (menu != null) {
			menu.setVisible(true);
		}
	}

	@Override
	protected void initializeRenderer() {
		// Replaces the inherited renderer, so signature widgets get the filtered layers and the
		// state icon.
		setRenderer(new SignatureFieldContentRenderer());
	}
}
