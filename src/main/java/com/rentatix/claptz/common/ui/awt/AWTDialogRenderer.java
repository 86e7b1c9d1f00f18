/*
 * Shows the common dialog types (entry, file, message, selection, state monitor) as SWT/JFace
 * dialogs. Each open method checks the toolkit's silent flag first. When it is set, the method
 * only logs the dialog's preset answer and returns, so that answer stays the result. Otherwise the
 * method calls the superclass, activates the parent shell or a default shell, builds and opens a
 * JFace dialog, and copies the user's answer back into the common dialog. The close methods close
 * the dialog's stored control as a JFace Window and then defer to the superclass.
 */
package com.rentatix.claptz.common.ui.awt;

import com.rentatix.claptz.common.ui.CommonDialogRenderer;
import com.rentatix.claptz.common.ui.Dialog;
import com.rentatix.claptz.common.ui.EntryDialog;
import com.rentatix.claptz.common.ui.FileDialog;
import com.rentatix.claptz.common.ui.MessageDialog;
import com.rentatix.claptz.common.ui.SelectionDialog;
import com.rentatix.claptz.common.ui.StateMonitorDialog;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;

import de.obvara.swt.dialog.InputDialog;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class AWTDialogRenderer extends CommonDialogRenderer {
	static private final Logger Log = PACKAGE.Log;

	/**
	 * Consulted for the silent flag, and used to queue progress updates for state monitor dialogs.
	 */
	final private AWTToolkit toolkit;

	public AWTDialogRenderer(AWTToolkit toolkit) {
		super();
		this.toolkit = toolkit;
	}

	@Override
	public void closeFromEntryDialog(EntryDialog dialog) {
		// The control is null when no native dialog was stored for this dialog, for example after
		// a silent open. A non-null control must be a JFace Window or the cast fails.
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
		if (dialog.getControl() != null) {
			((Window) dialog.getControl()).close();
		}
		super.closeFromStateMonitorDialog(dialog);
	}

	@Override
	public void openFromEntryDialog(EntryDialog dialog) {
		// In silent mode no window appears and the entry preset on the dialog is reported as the
		// reply.
		if (toolkit.isSilent()) {
			Log.log(Level.INFO, "EntryDialog '" + dialog.getTitle()
					+ "' message '" + dialog.getMessage() + "' replied default "
					+ dialog.getResultEntry());
			return;
		}
		super.openFromEntryDialog(dialog);
		Shell shell = SWTStageTools.getShellOrDefault(dialog.getParent());
		shell.forceActive();
		InputDialog jfaceDialog = new InputDialog(shell, dialog.getTitle(),
				dialog.getMessage(), dialog.getLabel(), dialog.getResultEntry(),
				dialog.isPassword());
		// Only Window.CANCEL maps to RC_CANCEL. Any other return code counts as RC_OK, and the
		// typed value is stored either way.
		int result = jfaceDialog.open();
		dialog.setResultEntry(jfaceDialog.getValue());
		dialog.setResultCode((result == Window.CANCEL) ? Dialog.RC_CANCEL
				: Dialog.RC_OK);
	}

	@Override
	public void openFromFileDialog(FileDialog dialog) {
		if (toolkit.isSilent()) {
			Log.log(Level.INFO, "FileDialog '" + dialog.getTitle()
					+ "' message '" + dialog.getMessage() + "' replied default "
					+ dialog.getFilename());
			return;
		}
		super.openFromFileDialog(dialog);
		Shell shell = SWTStageTools.getShellOrDefault(dialog.getParent());
		shell.forceActive();
		String result;
		// The flags are checked in order: directory query first, then file load, else save. A
		// dialog with both the directory and load flags set gets a directory chooser.
		if (dialog.isQueryDirectory()) {
			result = de.obvara.tools.swt.FileDialogTools.queryDirectory(shell,
					dialog.getTitle(), dialog.getMessage(), dialog.getPath());
		} else if (dialog.isQueryFileLoad()) {
			result = de.obvara.tools.swt.FileDialogTools.queryFilenameLoad(
					shell, dialog.getTitle(), dialog.getExtensions(),
					dialog.getNames(), dialog.getPath(),
					dialog.getDefaultExtensionIndex());
		} else {
			result = de.obvara.tools.swt.FileDialogTools.queryFilenameSave(
					shell, dialog.getTitle(), dialog.getExtensions(),
					dialog.getNames(), dialog.getPath(), dialog.getFilename());
		}
		dialog.setResultName(result);
		// A null name from the chooser means the user cancelled. For example, null gives
		// RC_CANCEL, while a path such as a chosen file name gives RC_OK.
		dialog.setResultCode((result == null) ? Dialog.RC_CANCEL : Dialog.RC_OK);

	}

	@Override
	public void openFromMessageDialog(MessageDialog dialog) {
		if (toolkit.isSilent()) {
			Log.log(Level.INFO, "MessageDialog '" + dialog.getTitle()
					+ "' message '" + dialog.getMessage() + "' replied default "
					+ dialog.getResultCode());
			return;
		}
		super.openFromMessageDialog(dialog);
		// No custom image is supplied, so the JFace dialog shows only the icon given by
		// getIconType.
		Image image = null;
		Shell shell = SWTStageTools.getShellOrDefault(dialog.getParent());
		shell.forceActive();
		if (dialog.isShowToggle()) {
			de.obvara.tools.jface.MessageDialogWithToggle jfaceDialog = new de.obvara.tools.jface.MessageDialogWithToggle(
					shell, dialog.getTitle(), image, dialog.getMessage(),
					dialog.getIconType(), dialog.getButtons(),
					dialog.getDefaultIndex(), dialog.getToggleMessage(),
					dialog.isToggleValue());
			// The base style is title, border and close plus the platform's default orientation.
			// Modal and on-top bits are added only when the dialog asks for them.
			int style = SWT.TITLE | SWT.BORDER | SWT.CLOSE;
			style |= Window.getDefaultOrientation();
			if (dialog.isModal()) {
				style |= SWT.APPLICATION_MODAL;
			}
			if (dialog.isOnTop()) {
				style |= SWT.ON_TOP;
			}
			jfaceDialog.setShellStyle(style);
			jfaceDialog.setBlockOnOpen(dialog.isBlock());
			// The value returned by open is stored as the result index, and the toggle state is
			// read back after the dialog closes.
			dialog.setResultIndex(jfaceDialog.open());
			dialog.setToggleValue(jfaceDialog.getToggleState());
		} else {
			de.obvara.tools.jface.MessageDialog jfaceDialog = new de.obvara.tools.jface.MessageDialog(
					shell, dialog.getTitle(), image, dialog.getMessage(),
					dialog.getIconType(), dialog.getButtons(),
					dialog.getDefaultIndex());
			int style = SWT.TITLE | SWT.BORDER | SWT.CLOSE;
			style |= Window.getDefaultOrientation();
			if (dialog.isModal()) {
				style |= SWT.APPLICATION_MODAL;
			}
			if (dialog.isOnTop()) {
				style |= SWT.ON_TOP;
			}
			// Unlike the toggle variant, the plain message dialog is also resizable and
			// maximizable.
			style |= SWT.RESIZE | SWT.MAX;
			jfaceDialog.setShellStyle(style);
			jfaceDialog.setBlockOnOpen(dialog.isBlock());
			dialog.setResultIndex(jfaceDialog.open());
		}
	}

	@Override
	public void openFromSelectionDialog(SelectionDialog dialog) {
		if (toolkit.isSilent()) {
			Log.log(Level.INFO, "SelectionDialog '" + dialog.getTitle()
					+ "' replied default " + dialog.getResultCode());
			return;
		}
		super.openFromSelectionDialog(dialog);
		Shell shell = SWTStageTools.getShellOrDefault(dialog.getParent());
		shell.forceActive();
		// The toggle-capable class serves both cases. Without a toggle it gets a null message and
		// a false initial value.
		de.obvara.tools.jface.SelectionDialogWithToggle jfaceDialog;
		if (dialog.isShowToggle()) {
			jfaceDialog = new de.obvara.tools.jface.SelectionDialogWithToggle(
					shell, dialog.getTitle(), dialog.getValues(),
					dialog.getToggleMessage(), dialog.isToggleValue());
		} else {
			jfaceDialog = new de.obvara.tools.jface.SelectionDialogWithToggle(
					shell, dialog.getTitle(), dialog.getValues(), null, false);
		}
		jfaceDialog.setShowCategories(dialog.isShowCategories());
		if (dialog.getPresentationProvider() != null) {
			jfaceDialog.setPresentationProvider(dialog
					.getPresentationProvider());
		}
		int style = SWT.TITLE | SWT.BORDER | SWT.CLOSE | SWT.RESIZE;
		style |= Window.getDefaultOrientation();
		if (dialog.isModal()) {
			style |= SWT.APPLICATION_MODAL;
		}
		if (dialog.isOnTop()) {
			style |= SWT.ON_TOP;
		}
		jfaceDialog.setShellStyle(style);
		jfaceDialog.setBlockOnOpen(dialog.isBlock());
		// As with entry dialogs, only Window.CANCEL counts as cancel. Selection and toggle state
		// are copied back regardless.
		int result = jfaceDialog.open();
		dialog.setResultCode((result == Window.CANCEL) ? Dialog.RC_CANCEL
				: Dialog.RC_OK);
		dialog.setSelection(jfaceDialog.getSelection());
		dialog.setToggleValue(jfaceDialog.getToggleState());
	}

	@Override
	public void openFromStateMonitorDialog(StateMonitorDialog dialog) {
		if (toolkit.isSilent()) {
			Log.log(Level.INFO, "StateMonitorDialog '" + dialog.getTitle()
					+ "' message '" + dialog.getMessage() + "' skipped");
			return;
		}
		super.openFromStateMonitorDialog(dialog);
		Shell shell = SWTStageTools.getShellOrDefault(dialog.getParent());
		shell.forceActive();
		// Final so that the progress listener below can reach the same JFace dialog.
		final de.obvara.tools.jface.StateMonitorDialog msg = new de.obvara.tools.jface.StateMonitorDialog(
				shell, dialog.getTitle(), dialog.getMessage());
		// Storing the control lets closeFromStateMonitorDialog close this window later. Of the
		// open methods here, this is the only one that sets it.
		dialog.setControl(msg);
		int style = SWT.TITLE | SWT.BORDER;
		style |= Window.getDefaultOrientation();
		// A modal monitor gets no close or minimize buttons, whereas a non-modal one gets both.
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
		// Mode 1 shows progress and mode 0 shows a busy indicator.
		if (dialog.isModeProgress()) {
			// progress mode
			msg.setMode(1);
			// Each attribute change on the common dialog queues a task through the toolkit's
			// invokeLater, which copies the current message and progress into the JFace dialog.
			dialog.addNotificationListener(AttributeChangedEvent.ID,
					new INotificationListener() {
						public void handleEvent(Event event) {
							toolkit.invokeLater(new Runnable() {
								@Override
								public void run() {
									AttributeChangedEvent finalEvent = (AttributeChangedEvent) event;
									// Events may arrive before the shell exists or after it is
									// disposed. In either case the update is dropped.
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
			// busy mode
			msg.setMode(0);
		}
		dialog.setResultIndex(msg.open());
	}

}
