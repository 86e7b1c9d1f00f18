/*
 * Shows the common dialogs as SWT/JFace windows, or only logs them when the toolkit is silent or
 * has no display. Each open method calls the base open, takes a parent shell from SWTStageTools,
 * forces it active, builds the matching dialog with a shell style made from the modal and on-top
 * flags, opens it and copies the result back. Only the state monitor window is stored on the
 * dialog via setControl, which the close methods use to close it before delegating to the base
 * class. In progress mode, attribute changes are pushed into the open window through
 * toolkit.invokeLater.
 */
package com.rentatix.claptz.common.ui.swt;

import com.rentatix.claptz.common.ui.CommonDialogRenderer;
import com.rentatix.claptz.common.ui.Dialog;
import com.rentatix.claptz.common.ui.EntryDialog;
import com.rentatix.claptz.common.ui.FileDialog;
import com.rentatix.claptz.common.ui.MessageDialog;
import com.rentatix.claptz.common.ui.SelectionDialog;
import com.rentatix.claptz.common.ui.StateMonitorDialog;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;

import de.obvara.swt.dialog.InputDialog;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.jface.MessageDialogWithToggle;
import de.obvara.tools.jface.SelectionDialogWithToggle;
import de.obvara.tools.swt.FileDialogTools;
import de.obvara.tools.swt.SWTTools;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class SWTDialogRenderer extends CommonDialogRenderer {

	private final static Logger Log = PACKAGE.Log;

	private final SWTToolkit toolkit;

	public SWTDialogRenderer(SWTToolkit toolkit) {
		this.toolkit = toolkit;
	}

	@Override
	public void closeFromEntryDialog(EntryDialog dialog) {
		// The control is non-null only once a window has been stored on the dialog, and the cast
		// expects a JFace Window.
		if (dialog.getControl() != null) {
		    ((Window) dialog.getControl()).close();
		}
		super.closeFromEntryDialog(dialog);
	}

	@Override
	public void closeFromMessageDialog(MessageDialog dialog) {
		if (dialog.getControl() != null) {
		    ((Window) dialog.getControl()).close();
		}
		super.closeFromMessageDialog(dialog);
	}

	@Override
	public void closeFromSelectionDialog(SelectionDialog dialog) {
		if (dialog.getControl() != null) {
		    ((Window) dialog.getControl()).close();
		}
		super.closeFromSelectionDialog(dialog);
	}

	@Override
	public void closeFromStateMonitorDialog(StateMonitorDialog dialog) {
		// This is the window stored by openFromStateMonitorDialog, so closing it also lets a
		// blocking open there return.
		if (dialog.getControl() != null) {
		    ((Window) dialog.getControl()).close();
		}
		super.closeFromStateMonitorDialog(dialog);
	}

	@Override
	public void openFromEntryDialog(EntryDialog dialog) {
		// Without a display, or when silent, the dialog keeps its preset entry as the reply, just
		// as in the headless renderer.
		if (toolkit.isSilent() || (toolkit.getDisplay() == null)) {
			Log.log(Level.INFO, "EntryDialog '" + dialog.getTitle()
					+ "' message '" + dialog.getMessage() + "' replied default "
					+ dialog.getResultEntry());
		} else {
			super.openFromEntryDialog(dialog);
			Shell parentShell = SWTStageTools.getShellOrDefault(dialog
					.getParent());
			parentShell.forceActive();

			InputDialog inputdlg = new InputDialog(parentShell,
					dialog.getTitle(), dialog.getMessage(), dialog.getLabel(),
					dialog.getResultEntry(), dialog.isPassword());
			int rc = inputdlg.open();
			// The typed value is copied even on cancel, and any return other than Window.CANCEL
			// counts as OK.
			dialog.setResultEntry(inputdlg.getValue());
			dialog.setResultCode((rc == Window.CANCEL) ? Dialog.RC_CANCEL
					: Dialog.RC_OK);
		}
	}

	@Override
	public void openFromFileDialog(FileDialog dialog) {
		if (toolkit.isSilent() || (toolkit.getDisplay() == null)) {
			Log.log(Level.INFO, "FileDialog '" + dialog.getTitle()
					+ "' message '" + dialog.getMessage() + "' replied default "
					+ dialog.getFilename());
		} else {
			super.openFromFileDialog(dialog);
			Shell parentShell = SWTStageTools.getShellOrDefault(dialog
					.getParent());
			parentShell.forceActive();

			String name = null;
			// A directory query wins over a load query. When neither is set, a save dialog is
			// shown that is pre-filled with the current filename.
			if (dialog.isQueryDirectory()) {
				name = FileDialogTools.queryDirectory(parentShell,
						dialog.getTitle(), dialog.getMessage(),
						dialog.getPath());
			} else if (dialog.isQueryFileLoad()) {
				name = FileDialogTools.queryFilenameLoad(parentShell,
						dialog.getTitle(), dialog.getExtensions(),
						dialog.getNames(), dialog.getPath(),
						dialog.getDefaultExtensionIndex());
			} else {
				name = FileDialogTools.queryFilenameSave(parentShell,
						dialog.getTitle(), dialog.getExtensions(),
						dialog.getNames(), dialog.getPath(),
						dialog.getFilename());
			}
			dialog.setResultName(name);
			// A null name from the file tools is taken as cancel.
			dialog.setResultCode((name == null) ? Dialog.RC_CANCEL
					: Dialog.RC_OK);
		}
	}

	@Override
	public void openFromMessageDialog(MessageDialog dialog) {
		if (toolkit.isSilent() || (toolkit.getDisplay() == null)) {
			Log.log(Level.INFO, "MessageDialog '" + dialog.getTitle()
					+ "' message '" + dialog.getMessage()
					+ "' replied default " + dialog.getResultCode());
		} else {
			super.openFromMessageDialog(dialog);
			Image image = SWTTools.getImage(dialog.getTitleIconName(), null,
					dialog.getClassLoader(), EnumIconSize.LARGE,
					toolkit.getDisplay(), true);
			Shell parentShell = SWTStageTools.getShellOrDefault(dialog
					.getParent());
			parentShell.forceActive();
			if (dialog.isShowToggle()) {
				MessageDialogWithToggle messagedlg = new MessageDialogWithToggle(
						parentShell, dialog.getTitle(), image,
						dialog.getMessage(), dialog.getIconType(),
						dialog.getButtons(), dialog.getDefaultIndex(),
						dialog.getToggleMessage(), dialog.isToggleValue());
				// For example, a modal on-top dialog gets DIALOG_TRIM, the default orientation,
				// APPLICATION_MODAL and ON_TOP. Without the modal flag the shell stays modeless.
				int style = SWT.DIALOG_TRIM | Window.getDefaultOrientation();
				if (dialog.isModal()) {
					style |= SWT.APPLICATION_MODAL;
				}
				if (dialog.isOnTop()) {
					style |= SWT.ON_TOP;
				}
				messagedlg.setShellStyle(style);
				messagedlg.setBlockOnOpen(dialog.isBlock());
				// The returned button index becomes the result. With blocking off, open can return
				// before the user answers, so the index and toggle are read at that point.
				dialog.setResultIndex(messagedlg.open());
				dialog.setToggleValue(messagedlg.getToggleState());
			} else {
				de.obvara.tools.jface.MessageDialog messagedlg = new de.obvara.tools.jface.MessageDialog(
						parentShell, dialog.getTitle(), image,
						dialog.getMessage(), dialog.getIconType(),
						dialog.getButtons(), dialog.getDefaultIndex());
				int style = SWT.DIALOG_TRIM | Window.getDefaultOrientation();
				if (dialog.isModal()) {
					style |= SWT.APPLICATION_MODAL;
				}
				if (dialog.isOnTop()) {
					style |= SWT.ON_TOP;
				}
				// Only the plain message dialog also gets MAX and RESIZE. The toggle variant keeps
				// the fixed trim.
				messagedlg.setShellStyle(style | SWT.MAX | SWT.RESIZE);
				messagedlg.setBlockOnOpen(dialog.isBlock());
				dialog.setResultIndex(messagedlg.open());
			}
		}
	}

	@Override
	public void openFromSelectionDialog(SelectionDialog dialog) {
		if (toolkit.isSilent() || (toolkit.getDisplay() == null)) {
			// This path logs the result code, where the headless renderer logs the selection.
			Log.log(Level.INFO, "SelectionDialog '" + dialog.getTitle()
					+ "' replied default " + dialog.getResultCode());
		} else {
			super.openFromSelectionDialog(dialog);
			Shell parentShell = SWTStageTools.getShellOrDefault(dialog
					.getParent());
			parentShell.forceActive();

			SelectionDialogWithToggle selectionDlg;
			if (dialog.isShowToggle()) {
				selectionDlg = new SelectionDialogWithToggle(parentShell,
						dialog.getTitle(), dialog.getValues(),
						dialog.getToggleMessage(), dialog.isToggleValue());
			} else {
				// Without a toggle, the same dialog class is built with no toggle message and a
				// false toggle value.
				selectionDlg = new SelectionDialogWithToggle(parentShell,
						dialog.getTitle(), dialog.getValues(), null, false);
			}
			selectionDlg.setShowCategories(dialog.isShowCategories());
			if (dialog.getPresentationProvider() != null) {
				selectionDlg.setPresentationProvider(dialog
						.getPresentationProvider());
			}
			// Selection dialogs are always resizable, whatever the modal and on-top flags are.
			int style = SWT.DIALOG_TRIM | SWT.RESIZE | Window.getDefaultOrientation();
			if (dialog.isModal()) {
				style |= SWT.APPLICATION_MODAL;
			}
			if (dialog.isOnTop()) {
				style |= SWT.ON_TOP;
			}
			selectionDlg.setShellStyle(style);
			selectionDlg.setBlockOnOpen(dialog.isBlock());
			int rc = selectionDlg.open();
			// Anything but CANCEL counts as OK. Selection and toggle state are copied back in both
			// cases.
			dialog
					.setResultCode((rc == SelectionDialogWithToggle.CANCEL) ? Dialog.RC_CANCEL
							: Dialog.RC_OK);
			dialog.setSelection(selectionDlg.getSelection());
			dialog.setToggleValue(selectionDlg.getToggleState());
		}
	}

	@Override
	public void openFromStateMonitorDialog(StateMonitorDialog dialog) {
		if (toolkit.isSilent() || (toolkit.getDisplay() == null)) {
			Log.log(Level.INFO, "StateMonitorDialog '" + dialog.getTitle()
					+ "' message '" + dialog.getMessage() + "' skipped");
		} else {
			super.openFromStateMonitorDialog(dialog);
			Shell parentShell = SWTStageTools.getShellOrDefault(dialog
					.getParent());
			parentShell.forceActive();

			final de.obvara.tools.jface.StateMonitorDialog msg = new de.obvara.tools.jface.StateMonitorDialog(
					parentShell, dialog.getTitle(), dialog.getMessage());
			// Stored before open so that closeFromStateMonitorDialog can reach the window while
			// open is still running.
			dialog.setControl(msg);
			// A modal monitor gets only a title and border, with no close button. A modeless one
			// also gets close and minimize.
			int style = SWT.TITLE | SWT.BORDER | Window.getDefaultOrientation();
			if (dialog.isModal()) {
				style |= SWT.APPLICATION_MODAL;
			} else {
				style |= SWT.CLOSE | SWT.MIN;
			}
			if (dialog.isOnTop()) {
				style |= SWT.ON_TOP;
			}
			msg.setShellStyle(style);
			msg.setBlockOnOpen(dialog.isBlock());
			if (dialog.isModeProgress()) {
				msg.setMode(1);
				// Change events may arrive from any thread, so each one queues the update through
				// invokeLater. The update reads the dialog's current message and progress rather
				// than the event's data, and it is skipped once the shell is gone or disposed.
				dialog.addNotificationListener(AttributeChangedEvent.ID,
						new INotificationListener() {
							public void handleEvent(final Event event) {
								toolkit.invokeLater(new Runnable() {
									public void run() {
										AttributeChangedEvent e = ((AttributeChangedEvent) event);
										if ((msg.getShell() == null) || msg.getShell().isDisposed()) {
											return;
										}
										msg.setMessage(dialog.getMessage());
										msg.setProgress(dialog.getProgress());
									}
								});
							}
						});
			} else {
				msg.setMode(0);
			}
			// Whatever open returns is stored as the result index, and with blocking on that
			// happens only after the window closes.
			dialog.setResultIndex(msg.open());
		}
	}
}
