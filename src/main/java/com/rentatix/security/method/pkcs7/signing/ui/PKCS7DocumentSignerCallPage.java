/*
 * A properties page that edits a ProcessorCall's PKCS#7 signing options by hosting one
 * PKCS7DocumentSignerCallViewer. createControl builds the viewer and fills it from the edited
 * object through updateView, which calls basicUpdateView. pageCommit makes the viewer write its
 * widget states into the call's factory args before the base commit runs. supports limits the page
 * to calls whose processor factory id equals one of two signer factory ids.
 */
package com.rentatix.security.method.pkcs7.signing.ui;

import com.rentatix.claptz.common.processor.ProcessorCall;
import com.rentatix.claptz.common.properties.PropertiesContext;
import com.rentatix.claptz.common.properties.swt.CommonPropertiesPage;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class PKCS7DocumentSignerCallPage extends
		CommonPropertiesPage<ProcessorCall> {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private PKCS7DocumentSignerCallViewer argsViewer;

	public PKCS7DocumentSignerCallPage() {
		super("PKCS#7 Signatur");
	}

	/**
	 * Pushes the page's current ProcessorCall into the viewer, so argsViewer must already exist.
	 */
	protected void basicUpdateView() {
		argsViewer.setValue(getObject());
	}

	public void createControl(Composite parent) {
		Composite pane = new Composite(parent, SWT.NONE);
		pane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		setControl(pane);
		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, false);
		pane.setLayout(layout);

		argsViewer = new PKCS7DocumentSignerCallViewer(pane, SWT.NONE);
		GridData greeterLayoutData = new GridData(SWT.FILL, SWT.FILL, true,
				true);
		argsViewer.getControl().setLayoutData(greeterLayoutData);

		// Runs only after argsViewer is assigned, because basicUpdateView dereferences it.
		updateView();
	}

	@Override
	protected boolean pageCommit() {
		// getValue is called for its side effect: it runs updateModel, which copies the widget
		// states into the call's factory args. The returned call is ignored.
		argsViewer.getValue();
		return super.pageCommit();
	}

	@Override
	public boolean supports(PropertiesContext context) {
		if (!super.supports(context)) {
			return false;
		}
		// Reached only after the base check has passed, and the cast expects the context object to
		// be a ProcessorCall.
		ProcessorCall pc = (ProcessorCall) context.getObject();
		return ("com.rentatix.security.method.pkcs7.signing.PKCS7DocumentSignerFactory"
				.equals(pc.getProcessorFactoryId()) || "com.rentatix.security.document.signing.DocumentSignerFactory"
				.equals(pc.getProcessorFactoryId()));
	}

	protected void updateView() {
		basicUpdateView();
	}

}
