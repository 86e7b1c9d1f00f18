package com.rentatix.claptz.common.ui;

/**
 * Holds one open/close pair per concrete dialog type. Each dialog's basicOpen and
 * close(IDialogRenderer) call their own pair, so a new dialog type needs a new pair here.
 */
public interface IDialogRenderer {

	/**
	 * Try to close a specific dialog window.
	 * 
	 * @param dialog
	 */
	public void closeFromEntryDialog(EntryDialog dialog);

	/**
	 * 
	 * @param fileDialog
	 */
	public void closeFromFileDialog(FileDialog fileDialog);

	/**
	 * Try to close a specific dialog window.
	 * 
	 * @param dialog
	 */
	public void closeFromMessageDialog(MessageDialog dialog);

	/**
	 * Try to close a specific dialog window.
	 * 
	 * @param dialog
	 */
	public void closeFromSelectionDialog(SelectionDialog dialog);

	/**
	 * Counterpart to openFromStateMonitorDialog.
	 */
	public void closeFromStateMonitorDialog(StateMonitorDialog dialog);

	/**
	 * Open a specific dialog window.
	 * 
	 * @param dialog
	 */
	public void openFromEntryDialog(EntryDialog dialog);

	/**
	 * Open a dialog window to select a file.
	 * 
	 * @param fileDialog
	 */
	public void openFromFileDialog(FileDialog fileDialog);

	/**
	 * Open a specific dialog window.
	 * 
	 * @param dialog
	 */
	public void openFromMessageDialog(MessageDialog dialog);

	/**
	 * Open a specific dialog window.
	 * 
	 * @param dialog
	 */
	public void openFromSelectionDialog(SelectionDialog dialog);

	/**
	 * Open a specific dialog window.
	 * 
	 * @param dialog
	 */
	public void openFromStateMonitorDialog(StateMonitorDialog dialog);

}
