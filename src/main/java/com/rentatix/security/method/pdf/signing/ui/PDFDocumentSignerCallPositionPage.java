/*
 * Provides a properties page for a processor call that edits which signature field the PDF signer
 * uses. The page shows a signature-field viewer and fills it from the call's factory arguments
 * under "field". On commit it writes the viewer's value back to the same key. The page is offered
 * only for calls whose factory id is the PDF document signer factory or the general document
 * signer factory.
 */
package com.rentatix.security.method.pdf.signing.ui;

import com.rentatix.application.pdf.ui.SigFieldReferenceViewer;
import com.rentatix.claptz.common.processor.ProcessorCall;
import com.rentatix.claptz.common.properties.PropertiesContext;
import com.rentatix.claptz.common.properties.swt.CommonPropertiesPage;
import com.rentatix.document.pdf.PageProcessorTools;

import de.obvara.pdf.design.widget.IFieldReference;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class PDFDocumentSignerCallPositionPage extends
		CommonPropertiesPage<ProcessorCall> {

	private final static MessageBundle Msg = PACKAGE.Messages;

	private SigFieldReferenceViewer cSigField;

	public PDFDocumentSignerCallPositionPage() {
		super("PDF Signatur");
	}

	/**
	 * Reached through updateView, which createControl calls after the viewer exists; calling it
	 * earlier would find cSigField still null.
	 */
	protected void basicUpdateView() {
		cSigField.setValue(getFieldReference());
	}

	public void createControl(Composite parent) {
		Composite control = new Composite(parent, SWT.NONE);
		control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		setControl(control);
		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, false);
		control.setLayout(layout);
		cSigField = new SigFieldReferenceViewer(
				control, SWT.NONE, null, null);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		cSigField.getControl().setLayoutData(layoutData);
		// The viewer is filled only after it is created and laid out.
		updateView();
	}

	/**
	 * Reads the "field" entry from the call's factory arguments, the same key pageCommit writes.
	 */
	protected IFieldReference getFieldReference() {
		return PageProcessorTools.getFieldReference(getObject()
				.getProcessorFactoryArgs(), "field",
				null, null, null, null);
	}

	protected boolean pageCommit() {
		getObject().getProcessorFactoryArgs().put(
				"field", cSigField.getValue());
		return super.pageCommit();
	}

	public boolean supports(PropertiesContext context) {
		// The superclass check runs first, so the cast to ProcessorCall below only happens for
		// contexts it accepted.
		if (!super.supports(context)) {
			return false;
		}
		ProcessorCall processorCall = (ProcessorCall) context.getObject();
		return "com.rentatix.security.method.pdf.signing.PDFDocumentSignerFactory"
				.equals(processorCall.getProcessorFactoryId())
				|| "com.rentatix.security.document.signing.DocumentSignerFactory"
						.equals(processorCall.getProcessorFactoryId());
	}

	protected void updateView() {
		basicUpdateView();
	}

}
