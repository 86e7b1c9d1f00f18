/*
 * Default dialog renderer: each close method only clears the dialog's control, and each open
 * method only logs the dialog. A subclass must override the open methods to show any window.
 * Because the dialog base class routes its open and close calls here, these defaults keep a dialog
 * with no real renderer harmless.
 */
package com.rentatix.claptz.common.ui;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class CommonDialogRenderer implements IDialogRenderer {

	@SuppressWarnings("hiding")
	private static final Logger Log = PACKAGE.Log;

	public CommonDialogRenderer() {
		super();
	}

	@Override
	public void closeFromEntryDialog(EntryDialog dialog) {
		// Setting the control to null drops the reference to the widget, so getControl returns
		// null after the dialog is closed.
		dialog.setControl(null);
	}

	@Override
	public void closeFromFileDialog(FileDialog dialog) {
		dialog.setControl(null);
	}

	@Override
	public void closeFromMessageDialog(MessageDialog dialog) {
		dialog.setControl(null);
	}

	@Override
	public void closeFromSelectionDialog(SelectionDialog dialog) {
		dialog.setControl(null);
	}

	@Override
	public void closeFromStateMonitorDialog(StateMonitorDialog dialog) {
		dialog.setControl(null);
	}

	@Override
	public void openFromEntryDialog(EntryDialog dialog) {
		Log.log(Level.FINE,
				"EntryDialog '" + dialog.getTitle() + "' message '" + dialog.getMessage() + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	@Override
	public void openFromFileDialog(FileDialog dialog) {
		Log.log(Level.FINE,
				"FileDialog '" + dialog.getTitle() + "' message '" + dialog.getMessage() + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	@Override
	public void openFromMessageDialog(MessageDialog dialog) {
		Log.log(Level.FINE, "MessageDialog '" + dialog.getTitle() + "' message '" + dialog.getMessage() + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	@Override
	public void openFromSelectionDialog(SelectionDialog dialog) {
		// Only the title is logged here; the message is not included.
		Log.log(Level.FINE, "SelectionDialog '" + dialog.getTitle()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void openFromStateMonitorDialog(StateMonitorDialog dialog) {
		// Logged at INFO, so unlike the other dialogs it shows up at the standard
		// java.util.logging level, where FINE entries are filtered out.
		Log.log(Level.INFO,
				"StateMonitorDialog '" + dialog.getTitle() + "' message '" + dialog.getMessage() + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

}
