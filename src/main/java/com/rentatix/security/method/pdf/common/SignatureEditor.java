/*
 * Focused widget editor for a signature field that turns activation, by a mouse press or by Enter,
 * into one of two flows. A signed field starts a full, non-blocking validation of the viewer's
 * document through the document validator processor. An unsigned field opens the PDF signer wizard
 * for this existing field and widget. Failures in either flow are shown through the Reporter, with
 * titles and texts from the package message bundle.
 */
package com.rentatix.security.method.pdf.common;

import com.rentatix.application.pdf.annotation.widget.AbstractFocusedEditor;
import com.rentatix.application.pdf.annotation.widget.WidgetSubHandler;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.application.model.IViewPart;
import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.wizard.WizardCancelled;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.security.app.validation.EnumForceValidationLevel;
import com.rentatix.security.document.validation.DocumentValidatorFactory;

import de.obvara.pdf.design.widget.ExistingFieldReference;
import de.obvara.pdf.pd.PDAFSignatureField;
import de.obvara.pdf.pd.PDAcroFormField;
import de.obvara.pdf.pd.PDWidgetAnnotation;
import de.obvara.swt.control.edget.EdgetEvent;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reporter.Reporter;

import org.eclipse.swt.events.KeyEvent;

public class SignatureEditor extends AbstractFocusedEditor {

	private static final MessageBundle Msg = com.rentatix.security.method.pdf.common.PACKAGE.Messages;

	public SignatureEditor(IViewer viewer, WidgetSubHandler handler,
			PDWidgetAnnotation annotation, PDAcroFormField field) {
		super(viewer, handler, annotation, field);
	}

	/**
	 * A field that is not a PDAFSignatureField would make this cast throw ClassCastException, so
	 * the editor must only be built for signature fields.
	 */
	private PDAFSignatureField getMyField() {
		return (PDAFSignatureField) getField();
	}

	/**
	 * The flow is chosen from the field's signed state at the moment of activation, not when the
	 * editor is created.
	 */
	private void handleActivate() {
		IDocument doc = getViewer().getDocument();
		if (getMyField().isSigned()) {
			Args args = Args.create();
			// These are the same arguments SignatureValidateAction.perform passes, so validation
			// started from the editor and from the popup menu asks for the same FULL level with
			// block set to false.
			args.put("forceValidation", EnumForceValidationLevel.FULL);
			args.put("block", Boolean.FALSE);
			args.put("document", doc);
			try {
				ProcessorTools.process(DocumentValidatorFactory.ID, args);
			} catch (FunctorInvocationException e) {
				Reporter.get().reportError(
						Msg.getString("SignatureEditor.reportError.title"),
						Msg.getString("SignatureEditor.errorValidatingSignature"),
						e, 0);
			}
		} else {
			// Requires the viewer to also be an IViewPart; the wizard gets the application window
			// under its fully qualified key.
			IApplicationWindow window = ((IViewPart) getViewer())
					.getApplicationWindow();

			Args args = Args.create();
			args.put("com.rentatix.application.window", window);
			args.put("document", getViewer().getDocument());
			// ExistingFieldReference ties the wizard to this field and this widget annotation, and
			// showPositionPage is passed as false.
			args.put("field", new ExistingFieldReference(getMyField(),
					getAnnotation()));
			args.put("showPositionPage", false);

			try {
				WizardTools
						.processWizardFactoryId(
								"com.rentatix.security.method.pdf.signing.ui.PDFDocumentSignerWizardFactory",
								args);
			} catch (WizardCancelled e) {
				// ignore that
			} catch (Exception e) {
				// Any failure other than WizardCancelled is reported, with the exception's
				// localized message filled into the message text.
				String title = Msg.getString("SignatureEditor.errorSign.title");
				String message = Msg.getString(
						"SignatureEditor.errorSign.message", e
								.getLocalizedMessage());
				Reporter.get().reportError(title, message, e, 0);
			}
		}
	}

	@Override
	protected void handleKeyPressed(KeyEvent e) {
		super.handleKeyPressed(e);
		// A key already vetoed by the superclass handler (doit false) must not activate. Only an
		// unvetoed carriage return or newline character does.
		if (!e.doit) {
			return;
		}
		if (e.character == '\r' || e.character == '\n') {
			handleActivate();
		}
	}

	@Override
	public void mousePressed(EdgetEvent event) {
		// Every press activates after the superclass handling, so a click on a signed field
		// validates and a click on an unsigned one opens the wizard.
		super.mousePressed(event);
		handleActivate();
	}

}
