// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.jface;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * A window without buttons that shows the state of some work: a message and, in progress mode,
 * a bar from 0 to 100. Whoever opened it closes it ({@link #close()}).
 */
public class StateMonitorDialog extends Window {

	private Label label;

	private String message;

	private int mode;

	private int progress;

	private ProgressBar progressBar;

	private final String title;

	public StateMonitorDialog(Shell parentShell, String title, String message) {
		super(parentShell);
		this.title = title;
		this.message = message;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (title != null) {
			shell.setText(title);
		}
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 10;
		layout.marginHeight = 10;
		composite.setLayout(layout);
		label = new Label(composite, SWT.WRAP);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = 350;
		label.setLayoutData(data);
		label.setText((message == null) ? "" : message); //$NON-NLS-1$
		if (mode == 1) {
			progressBar = new ProgressBar(composite, SWT.HORIZONTAL);
			progressBar.setMinimum(0);
			progressBar.setMaximum(100);
			progressBar.setSelection(progress);
			progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}
		return composite;
	}

	public void setMessage(String message) {
		this.message = message;
		if ((label != null) && !label.isDisposed()) {
			label.setText((message == null) ? "" : message); //$NON-NLS-1$
		}
	}

	/**
	 * @param mode
	 *            1 to show progress, 0 for the message alone; set before the window opens
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * @param progress
	 *            The progress from 0 to 100
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		if ((progressBar != null) && !progressBar.isDisposed()) {
			progressBar.setSelection(this.progress);
		}
	}

	@Override
	public void setShellStyle(int newShellStyle) {
		super.setShellStyle(newShellStyle);
	}
}
