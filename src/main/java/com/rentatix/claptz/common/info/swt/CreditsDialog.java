/*
 * Shows a modal, resizable dialog with a read-only, wrapping text area in 10-point courier. The
 * text is the contents of a readme file whose path and encoding both come from the message bundle.
 * If reading that file fails, a fixed text from the bundle is shown instead. A Close button
 * disposes the shell, and the dispose listener then releases the font the dialog created.
 */
package com.rentatix.claptz.common.info.swt;

import de.obvara.tools.file.FileTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CreditsDialog {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public static void show() {
		show(null);
	}

	public static void show(final Shell parent) {
		final Shell shell = new Shell(parent, SWT.DIALOG_TRIM
				| SWT.APPLICATION_MODAL | SWT.RESIZE);
		SWTTools.configureShell(shell);
		GridLayout layout = new GridLayout();
		SWTTools.configureLayout(layout, true);
		shell.setLayout(layout);
		shell.setText(Msg.getString("InfoInstrument.TitleCredits")); //$NON-NLS-1$
		final Text generator = new Text(shell, SWT.WRAP | SWT.BORDER
				| SWT.H_SCROLL | SWT.V_SCROLL);
		generator.setEditable(false);
		final FontData fd = new FontData("courier", 10, SWT.NONE); //$NON-NLS-1$
		// The font is created by this dialog and freed together with the shell when it is
		// disposed.
		final Font font = new Font(shell.getDisplay(), fd);
		// The font is an operating system resource that no widget owns, so without this listener
		// every opening of the dialog would keep one font allocated.
		shell.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(final DisposeEvent e) {
				font.dispose();
			}
		});
		generator.setFont(font);
		shell.setSize(500, 400);
		shell.setLocation(SWTTools.getCenterLocation(shell));
		final Button button = new Button(shell, SWT.NONE);
		generator.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, true));
		GridData gridData = new GridData(SWT.NONE, SWT.NONE, true, false);
		gridData.horizontalAlignment = SWT.END;
		gridData.minimumWidth = 100;
		button.setLayoutData(gridData);
		button.setText(IDialogConstants.CLOSE_LABEL);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				shell.dispose();
			}
		});
		try {
			// The path from the bundle is used as given, so a relative entry resolves against the
			// working directory.
			generator.setText(FileTools.toString(new File(Msg
					.getString("InfoInstrument.ReadmeFile")), Msg //$NON-NLS-1$
					.getString("InfoInstrument.ReadmeFileEncoding"))); //$NON-NLS-1$
		} catch (final IOException e1) {
			generator.setText(Msg.getString("InfoInstrument.TextReadme")); //$NON-NLS-1$
		}
		// open does not block, so show returns immediately and the dialog lives until Close or the
		// window trim disposes it.
		shell.open();
	}

}
