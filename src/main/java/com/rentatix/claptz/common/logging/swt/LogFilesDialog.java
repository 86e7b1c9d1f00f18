/*
 * Shows the log files in a resizable window. show gets the list from StageLogTools and reports a
 * message instead when the list is null or empty. Otherwise it builds a three-column grid holding
 * a label, a combo of file names and a button that opens the log directory in the desktop file
 * browser, with a text area below and a close button. Combo indices follow the list order, so a
 * selection loads that file through showLogFile, which also sets the window title.
 */
package com.rentatix.claptz.common.logging.swt;

import com.rentatix.claptz.common.logging.StageLogTools;
import com.rentatix.tools.desktop.ExplorerLauncher;

import de.obvara.tools.file.FileTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.swt.SWTTools;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LogFilesDialog {
	private static final MessageBundle Msg = PACKAGE.Messages;

	public static void show() {
		final List logFiles = StageLogTools.getLogFiles();
		if ((logFiles == null) || logFiles.isEmpty()) {
			Reporter.get().reportMessage(Msg.getString("LogFilesDialog.Show"),
					Msg.getString("LogFilesDialog.NoLog"), 0);
			return;
		}
		// The window is parented to the active shell of the current display, so show has to run on
		// the SWT UI thread.
		final Shell logShell = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);
		logShell.setSize(800, 400);
		logShell.setLocation(SWTTools.getCenterLocation(logShell));
		SWTTools.configureShell(logShell);
		logShell.setLayout(new GridLayout());

		Composite panel = new Composite(logShell, SWT.NONE);
		panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout(3, false);
		panel.setLayout(layout);
		{
			Label label = new Label(panel, SWT.NONE);
			label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			label.setText(Msg.getString("LogFilesDialog.Log"));

			final Combo combo = new Combo(panel, SWT.DROP_DOWN);
			combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			for (Iterator iterator = logFiles.iterator(); iterator.hasNext();) {
				File logfile = (File) iterator.next();
				combo.add(logfile.getName());
			}

			Button show = new Button(panel, SWT.PUSH);
			show.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			show.setText("...");
			show.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// The directory is looked up again at click time. If it no longer exists,
					// nothing is opened.
					File dir = StageLogTools.getLogDirectory();
					if (dir != null) {
						ExplorerLauncher launcher = new ExplorerLauncher();
						launcher.launch(dir.getPath());
					}
				}
			});
			final Text text = new Text(panel, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL
					| SWT.H_SCROLL);
			// Spanning all three columns puts the text area on its own row below the controls,
			// where it takes the remaining space.
			text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
			combo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					File file = (File) logFiles.get(((Combo) e.widget).getSelectionIndex());
					showLogFile(logShell, file, text);
				}
			});

			Button close = new Button(panel, SWT.PUSH);
			GridData data = new GridData(SWT.RIGHT, SWT.NONE, true, false);
			data.minimumWidth = 100;
			data.horizontalSpan = 3;
			close.setLayoutData(data);
			close.setText(IDialogConstants.CLOSE_LABEL);
			close.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					logShell.dispose();
				}
			});

			// The first file is selected and shown directly because a programmatic select does not
			// fire the selection listener.
			combo.select(0);
			showLogFile(logShell, (File) logFiles.get(0), text);
		}
		logShell.open();
	}

	/**
	 * Reads the whole file into the text area. On an IOException the area shows a localized error
	 * text instead, and the title still names the file's absolute path.
	 */
	protected static void showLogFile(Shell shell, File logFile, Text text) {
		String logFileContent = "";
		try {
			logFileContent = FileTools.toString(logFile);
		} catch (IOException e) {
			logFileContent = Msg.getString("LogFilesDialog.ErrorReadingLogFile");
		}
		text.setText(logFileContent);
		shell.setText(Msg.getString("LogFilesDialog.TitleLogFile", logFile.getAbsolutePath()));
	}
}
