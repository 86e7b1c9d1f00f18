/*
 * Shows a DialogProcessor as a JFace tray dialog. The constructor reads the shell style and
 * blocking from the model, createDialogArea lets the model build its content into a wrapped SWT
 * composite, and createButtonsForButtonBar picks OK, Cancel or Close buttons from the model's
 * flags. Button presses and window close go to the model's ok or cancel, guarded by a shared flag
 * against nested calls. As an IReporter it shows activity in a small progress bar beside the
 * buttons and hands every other report to the global Reporter.
 */
package com.rentatix.application.processor;

import com.rentatix.claptz.common.ui.IComponent;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.ui.swt.SWTComponent;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;

import de.obvara.tools.reporter.IReporter;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Wrapper implementation for dialog sources.
 * 
 */
public class SWTDialog extends TrayDialog implements IReporter {
	/** the model to wrap */
	private DialogProcessor model;
	/** the rootComponent for the dialog */
	private IComponent rootComponent;

	/**
	 * Set while ok or cancel is being handed to the model; a nested call on the same thread, which
	 * the reentrant CLOSE_LOCK lets through, sees it and returns at once.
	 */
	private boolean closing = false;

	/**
	 * Created by createActivityBar and null until the button bar exists, which the activity report
	 * methods check before touching them.
	 */
	private Label activityLabel;
	private ProgressBar activityBar;

	private final Object CLOSE_LOCK = new Object();

	/**
	 * Create a new dialog
	 * 
	 * @param model
	 *            the dialog to wrap
	 */
	public SWTDialog(final DialogProcessor model) {
		// Shell style and blocking are read from the model once, here, before JFace creates the
		// shell, so later changes on the model are not picked up.
		super(SWTStageTools.getParentShellOrDefault());
		this.model = model;
		setShellStyle(getModel().getShellStyle());
		setBlockOnOpen(getModel().isBlockOnOpen());
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#cancelPressed()
	 */
	@Override
	protected void cancelPressed() {
		synchronized (CLOSE_LOCK) {
			if (closing) {
				return;
			}
			closing = true;
			try {
				// The return code is set before the model runs, so it already reads CANCEL
				// whatever the model's cancel does next.
				setReturnCode(CANCEL);
				getModel().cancel();
			} finally {
				// Reset in finally so a later press is handled again even if the model's cancel
				// throws or leaves the dialog open.
				closing = false;
			}
		}
	}

	/**
	 * Configure the dialog shell
	 * 
	 * @see org.eclipse.jface.dialogs.TrayDialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(getModel().getLabel());

		SWTTools.configureShell(newShell);

		newShell.addShellListener(new ShellAdapter() {

			@Override
			public void shellClosed(ShellEvent e) {
				// Closing from the title bar counts as cancel when cancel is offered, otherwise as
				// OK; setting doit to false vetoes this close event, so closing is left to the
				// model's handler.
				if (getModel().isCancelAvailable()) {
					cancelPressed();
				} else {
					okPressed();
				}
				e.doit = false;
			}
		});
		super.configureShell(newShell);
	}

	/**
	 * Two columns: a progress bar 50 pixels wide with range 0 to 100, and a right-aligned label
	 * 100 pixels wide; the bar starts hidden until reportActivityStart shows it.
	 */
	protected void createActivityBar(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, true);
		c.setLayout(layout);
		activityBar = new ProgressBar(c, SWT.HORIZONTAL | SWT.SEPARATOR);
		activityBar.setForeground(activityBar.getDisplay().getSystemColor(
				SWT.COLOR_YELLOW));
		GridData grid = new GridData();
		grid.grabExcessVerticalSpace = true;
		grid.widthHint = 50;
		grid.verticalAlignment = SWT.CENTER;
		activityBar.setLayoutData(grid);
		activityBar.setMinimum(0);
		activityBar.setMaximum(100);
		activityLabel = new Label(c, SWT.RIGHT);
		grid = new GridData(SWT.BEGINNING, SWT.CENTER, true, true);
		grid.widthHint = 100;
		activityLabel.setLayoutData(grid);
		activityBar.setVisible(false);
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createButtonBar(Composite parent) {
		// Replaces the standard bar with a two-column composite holding the activity bar on the
		// left and JFace's own button bar on the right, which is then set to take the spare width.
		Composite buttonBar = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		buttonBar.setLayout(layout);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		buttonBar.setLayoutData(data);
		buttonBar.setFont(parent.getFont());
		createActivityBar(buttonBar);
		Control c = super.createButtonBar(buttonBar);
		((GridData) c.getLayoutData()).grabExcessHorizontalSpace = true;
		return buttonBar;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Button defaultButton;
		// With OK allowed, OK is the default and Cancel is added if allowed; otherwise a Close
		// button is made under the OK id, so pressing it runs okPressed. With neither flag set, no
		// buttons are made.
		if (getModel().isOkAvailable()) {
			defaultButton = createButton(parent, OK,
					IDialogConstants.OK_LABEL, true);
			if (getModel().isCancelAvailable()) {
				createButton(parent, CANCEL,
						IDialogConstants.CANCEL_LABEL, true);
			}
			getShell().setDefaultButton(defaultButton);
		} else {
			if (getModel().isCloseAvailable()) {
				defaultButton = createButton(parent, OK,
						IDialogConstants.CLOSE_LABEL, true);
				getShell().setDefaultButton(defaultButton);
			}
		}
	}

	/**
	 * Create the dialog area.
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// The JFace dialog area comes with a GridLayout; zeroing its margins and spacing lets the
		// data area and separator sit flush.
		Composite composite = (Composite) super.createDialogArea(parent);
		Layout layout = composite.getLayout();
		GridLayout gLayout = (GridLayout) layout;
		gLayout.numColumns = 1;
		gLayout.marginWidth = 0;
		gLayout.marginHeight = 0;
		gLayout.horizontalSpacing = 0;
		gLayout.verticalSpacing = 0;
		composite.setBackground(composite.getDisplay().getSystemColor(
				SWT.COLOR_CYAN));
		Composite dataArea = new Composite(composite, SWT.NONE);
		GridLayout dataLayout = new GridLayout();
		SWTTools.configureLayout(dataLayout, true);
		dataLayout.numColumns = 1;
		dataArea.setLayout(dataLayout);
		dataArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The root component must exist before createComponent, since the model builds its content
		// into it.
		rootComponent = new SWTComponent(dataArea);
		getModel().createComponent(getRootComponent());
		final Label separator = new Label(composite, SWT.HORIZONTAL
				| SWT.SEPARATOR);
		separator.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		return composite;
	}

	/**
	 * @see org.eclipse.jface.window.Window#getInitialSize()
	 */
	@Override
	protected Point getInitialSize() {
		// A null size from the model falls back to the size JFace computes from the content.
		Point size = getModel().getInitialSize();
		if (size == null) {
			return super.getInitialSize();
		}
		return size;
	}

	/**
	 * Return the dialog model this object wraps.
	 * 
	 * @return The dialog model this object wraps.
	 */
	public DialogProcessor getModel() {
		return model;
	}

	protected IComponent getRootComponent() {
		return rootComponent;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		synchronized (CLOSE_LOCK) {
			if (closing) {
				return;
			}
			closing = true;
			try {
				setReturnCode(OK);
				getModel().ok();
			} finally {
				closing = false;
			}
		}
	}

	/**
	 * @see de.obvara.tools.reporter.IReporter#reportActivityEnd()
	 */
	public void reportActivityEnd() {
		// Reports that arrive before the button bar is built are dropped.
		if (activityBar == null) {
			return;
		}
		// The widget changes are handed to Toolkit.get().invokeUpdate instead of being made inline
		// by the caller.
		Toolkit.get().invokeUpdate(new Runnable() {

			public void run() {
				activityLabel.setText(""); //$NON-NLS-1$
				activityBar.setSelection(100);
				activityBar.setVisible(false);
			}
		});
	}

	/**
	 * @see de.obvara.tools.reporter.IReporter#reportActivityStart(java.lang.String,
	 *      int)
	 */
	public void reportActivityStart(final String state, int value) {
		if (activityBar == null) {
			return;
		}
		Toolkit.get().invokeUpdate(new Runnable() {

			public void run() {
				activityLabel.setText(state);
				activityBar.setVisible(true);
				// The bar shows a fixed midpoint of 50 because a start report carries no real
				// progress.
				activityBar.setSelection(50);
				// Re-laying the parent gives the now visible bar and the new label text their
				// space.
				activityBar.getParent().layout();
			}
		});
	}

	/**
	 * @see de.obvara.tools.reporter.IReporter#reportError(java.lang.String,
	 *      java.lang.String, java.lang.Throwable, int)
	 */
	public void reportError(String source, String message, Throwable exception,
			int detail) {
		// Error and other reports are not shown in the dialog but passed to the global Reporter.
		Reporter.get().reportError(source, message, exception, detail);
	}

	/**
	 * @see de.obvara.tools.reporter.IReporter#reportMessage(java.lang.String,
	 *      java.lang.String, int)
	 */
	public void reportMessage(String source, String message, int detail) {
		Reporter.get().reportMessage(source, message, detail);
	}

	/**
	 * @see de.obvara.tools.reporter.IReporter#reportProgress(java.lang.String,
	 *      int, int)
	 */
	public void reportProgress(String message, int current, int max) {
		Reporter.get().reportProgress(message, current, max);
	}

	/**
	 * @see de.obvara.tools.reporter.IReporter#reportStatus(java.lang.String,
	 *      int)
	 */
	public void reportStatus(String message, int detail) {
		Reporter.get().reportStatus(message, detail);
	}
}
