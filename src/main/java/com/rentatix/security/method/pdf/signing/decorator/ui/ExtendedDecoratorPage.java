/*
 * Skippable wizard page that edits the wizard's decoration args with an
 * ExtendedDecoratorArgsViewer. createControlBody builds the viewer and loads getArgs() into it.
 * pageCommit asks the viewer for its value, so the widget state is written back into those args
 * before the base commit.
 */
package com.rentatix.security.method.pdf.signing.decorator.ui;

import com.rentatix.security.common.AbstractSecurityWizardPage;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ExtendedDecoratorPage extends AbstractSecurityWizardPage {

	private static MessageBundle Msg = PACKAGE.Messages;

	private ExtendedDecoratorArgsViewer decoratorArgsViewer;

	public ExtendedDecoratorPage(String name) {
		super(name);
		setTitle(Msg.getString("ExtendedDecoratorPage.Title"));
		setDescription(Msg.getString("ExtendedDecoratorPage.Description"));
		setMayBeSkipped(true);
	}

	@Override
	protected Control createControlBody(Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, true));

		decoratorArgsViewer = new ExtendedDecoratorArgsViewer(composite,
				SWT.NONE);
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true,
				true);
		decoratorArgsViewer.getControl().setLayoutData(gridData);
		// Must follow the viewer's creation, since initializeValues hands the args to it.
		initializeValues();
		return composite;
	}

	protected void initializeValues() {
		IArgs args = getArgs();
		decoratorArgsViewer.setValue(args);
		update();
	}

	@Override
	protected boolean pageCommit() {
		// Called only so that getValue runs updateModel; the returned args are unused.
		decoratorArgsViewer.getValue();
		return super.pageCommit();
	}
}
