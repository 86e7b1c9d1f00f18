/*
 * Holds one certificate admission in a single-column grid composite and ties the lifetime of a
 * bold font to the widget's own disposal. The constructor stores the admission first and then runs
 * initialize. initialize sets up the layout, creates the font and registers the dispose hook. The
 * hook calls onDispose, which releases the font.
 */
package com.rentatix.security.app.validation.details.common;

import de.obvara.security.certificate.attribute.AdmissionSyntax;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A composite to visualize an admission of a certificate
 */
public class AdmissionControl extends Composite {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Set once in the constructor and handed back unchanged by getAdmission.
	 */
	private final AdmissionSyntax admission;
	private Font fontBold;

	public AdmissionControl(Composite parent, int style,
			AdmissionSyntax admission) {
		super(parent, style);
		this.admission = admission;
		// Runs only after the admission is stored, so anything initialize builds can already read
		// it.
		initialize();
	}

	public AdmissionSyntax getAdmission() {
		return admission;
	}

	private void initialize() {
		GridLayout gridLayout = new GridLayout(1, false);
		SWTTools.configureLayout(gridLayout, false);
		this.setLayout(gridLayout);
		// A Font holds an operating-system resource that SWT does not free along with the widget,
		// so the dispose listener below must release it.
		fontBold = new Font(getDisplay(), "Arial", 8, SWT.BOLD); //$NON-NLS-1$
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				onDispose();
			}
		});
	}

	/**
	 * The null and isDisposed checks let this run more than once, or before initialize has created
	 * the font, without an error.
	 */
	protected void onDispose() {
		if (fontBold != null && !fontBold.isDisposed()) {
			fontBold.dispose();
		}
	}

}
