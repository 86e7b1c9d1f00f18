/*
 * Renders dialogs without any UI by writing one INFO log line per dialog and leaving whatever
 * reply values the dialog already holds untouched. The entry, file and message dialogs log title,
 * message and their preset result, the selection dialog logs title and preset selection, and the
 * state monitor dialog is only reported as skipped.
 */
package com.rentatix.claptz.common.ui.headless;

import com.rentatix.claptz.common.ui.CommonDialogRenderer;
import com.rentatix.claptz.common.ui.EntryDialog;
import com.rentatix.claptz.common.ui.FileDialog;
import com.rentatix.claptz.common.ui.MessageDialog;
import com.rentatix.claptz.common.ui.SelectionDialog;
import com.rentatix.claptz.common.ui.StateMonitorDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

public class HeadlessDialogRenderer extends CommonDialogRenderer {
	private static Logger Log = PACKAGE.Log;

	private final HeadlessToolkit toolkit;

	public HeadlessDialogRenderer(HeadlessToolkit toolkit) {
		this.toolkit = toolkit;
	}

	@Override
	public void openFromEntryDialog(EntryDialog dialog) {
		// Nothing is asked or set here, so the result entry read back from the dialog afterwards
		// is the one it carried in.
		Log.log(Level.INFO,
				"EntryDialog '" + dialog.getTitle() + "' message '"
						+ dialog.getMessage() + "' replied default "
						+ dialog.getResultEntry());
	}

	@Override
	public void openFromFileDialog(FileDialog dialog) {
		Log.log(Level.INFO,
				"FileDialog '" + dialog.getTitle() + "' message '"
						+ dialog.getMessage() + "' replied default "
						+ dialog.getFilename());
	}

	@Override
	public void openFromMessageDialog(MessageDialog dialog) {
		Log.log(Level.INFO,
				"MessageDialog '" + dialog.getTitle() + "' message '"
						+ dialog.getMessage() + "' replied default "
						+ dialog.getResultCode());
	}

	@Override
	public void openFromSelectionDialog(SelectionDialog dialog) {
		// The selection dialog has no message part in this log line, only its title and current
		// selection.
		Log.log(Level.INFO,
				"SelectionDialog '" + dialog.getTitle() + "' replied default "
						+ dialog.getSelection());
	}

	@Override
	public void openFromStateMonitorDialog(StateMonitorDialog dialog) {
		// A state monitor has no reply, so it is logged as skipped and gets no result code.
		Log.log(Level.INFO,
				"StateMonitorDialog '" + dialog.getTitle() + "' message '"
						+ dialog.getMessage() + "' skipped");
	}
}
