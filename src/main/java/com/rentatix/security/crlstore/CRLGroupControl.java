/*
 * Shows a group node as a bordered two-column grid. A bold localized caption sits next to a
 * wrapping label with the group's name. No input is collected, so submit does nothing and dispose
 * removes the composite with its labels.
 */
package com.rentatix.security.crlstore;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class CRLGroupControl implements ICRLControl {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private CRLGroupNode crlGroup;

	private Composite composite;

	/**
	 * The group must be stored before initialize, which reads its name.
	 */
	public CRLGroupControl(Composite composite, CRLGroupNode crlGroup) {
		this.crlGroup = crlGroup;
		initialize(composite);
	}

	private void initialize(Composite parent) {
		composite = new Composite(parent, SWT.BORDER);

		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, true);
		composite.setLayout(layout);

		Label detailNameLabel = new Label(composite, SWT.NULL);
		detailNameLabel.setText(Msg.getString("CRLGroupControl.LabelName",
				new Object[0])); //$NON-NLS-1$
		// The bold font is a new SWT resource; the dispose listener releases it together with the
		// label.
		FontData fontData = detailNameLabel.getFont().getFontData()[0];
		fontData.setStyle(SWT.BOLD);
		final Font font = new Font(detailNameLabel.getDisplay(), fontData);
		detailNameLabel.setFont(font);
		detailNameLabel.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
			}

		});

		Label text = new Label(composite, SWT.WRAP);
		// The name label fills the second column horizontally and wraps long names.
		text.setLayoutData(new GridData(SWT.FILL, SWT.NULL, true, false));
		text.setText(crlGroup.getName().toString());
	}

	public CRLGroupNode getCrlGroup() {
		return crlGroup;
	}

	public void dispose() {
		composite.dispose();
	}

	public void submit() {
	}
}
