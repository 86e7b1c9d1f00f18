/*
 * Shows a certificate group as a bordered two-column grid, with a bold name heading on the left
 * and the group's name as wrapping text on the right. The group is only displayed; nothing in the
 * control can be edited.
 */
package com.rentatix.security.certstore;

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

public class CertificateGroupControl implements ICertificateControl {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private CertificateGroupNode certificateGroup;

	private Composite composite;

	public CertificateGroupControl(Composite parent,
			CertificateGroupNode certificateGroup) {
		this.certificateGroup = certificateGroup;
		initialize(parent);
	}

	private void initialize(Composite parent) {
		composite = new Composite(parent, SWT.BORDER);
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, true);
		composite.setLayout(layout);

		Label label = new Label(composite, SWT.NONE);
		label
				.setText(Msg.getString("CertificateGroupControl.LabelName")); //$NON-NLS-1$
		// A bold font is derived from the first FontData entry and is disposed together with the
		// label, because SWT fonts are not freed with their widget.
		FontData[] data = label.getFont().getFontData();
		data[0].setStyle(SWT.BOLD);
		final Font font = new Font(label.getDisplay(), data[0]);
		label.setFont(font);
		label.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
			}
		});
		Label text = new Label(composite, SWT.WRAP);
		// Only the text column grabs extra horizontal space, so long names wrap inside it.
		text.setLayoutData(new GridData(GridData.FILL, 0, true, false));
		text.setText(certificateGroup.getName().toString());
	}

	/**
	 * Disposing the outer composite also disposes both labels and, through the listener, the bold
	 * font.
	 */
	public void dispose() {
		composite.dispose();
	}

	public CertificateGroupNode getCertificateGroup() {
		return certificateGroup;
	}

	/**
	 * There are no edits to apply.
	 */
	public void submit() {
	}
}
