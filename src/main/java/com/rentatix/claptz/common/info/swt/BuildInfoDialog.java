/*
 * Shows a modal, resizable dialog that lists component versions found by scanning the "lib" and
 * "Java" directories. A Close button disposes the shell. getComponentInfos gathers the info table,
 * and show builds the shell and fills the list from that table. If the scan finds nothing, the
 * list shows a single "no version info" message line instead.
 */
package com.rentatix.claptz.common.info.swt;

import de.obvara.tools.componentinfo.ComponentInfo;
import de.obvara.tools.componentinfo.ComponentInfoCollector;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class BuildInfoDialog {

	private final static MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Returns null after logging a warning when reading the info table fails with an IOException,
	 * so callers must check for null. Both paths are relative and resolve against the process
	 * working directory.
	 */
	public static Map getComponentInfos() {
		ComponentInfoCollector componentInfoCollector = new ComponentInfoCollector();
		componentInfoCollector.addPath(new File("lib")); //$NON-NLS-1$
		componentInfoCollector.addPath(new File("Java")); //$NON-NLS-1$
		try {
			return componentInfoCollector.getInfoTable();
		} catch (final IOException e) {
			PACKAGE.Log.log(Level.WARNING, e.getMessage(), e);
		}
		return null;
	}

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
		shell.setText(Msg.getString("InfoInstrument.TitleVersion")); //$NON-NLS-1$
		final List list = new List(shell, SWT.BORDER | SWT.H_SCROLL
				| SWT.V_SCROLL);
		shell.setSize(400, 300);
		shell.setLocation(SWTTools.getCenterLocation(shell));
		final Button button = new Button(shell, SWT.NONE);
		list.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
				true));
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
		final Map infoTable = getComponentInfos();
		// A failed scan (null) and an empty table produce the same single message line.
		if (infoTable == null || infoTable.isEmpty()) {
			list
					.add(Msg
							.getString("InfoInstrument.ListNoVersionInfo")); //$NON-NLS-1$
		} else {
			for (final Iterator it = infoTable.values().iterator(); it
					.hasNext();) {
				final ComponentInfo item = (ComponentInfo) it.next();
				// Entries without a version are skipped, so a non-empty table can still leave the
				// list empty.
				if (item.getVersion() != null) {
					list.add(item.toStringShort());
				}
			}
		}
		// Shell.open does not block, so show returns at once and the caller's event loop drives
		// the dialog until Close disposes it.
		shell.open();
	}

}
