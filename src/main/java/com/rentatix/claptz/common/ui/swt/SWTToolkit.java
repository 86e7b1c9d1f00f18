/*
 * Routes dialogs, beeps and runnables onto the SWT display thread, and runs them directly on the
 * caller's thread when no display exists or it is disposed. The constructor registers the instance
 * with Toolkit.set and then calls initialize. initialize reads the silent option from the stage
 * command line and installs the JFace SafeRunnable runner, the window exception handler and the
 * credential provider. Dialogs are drawn by one shared SWTDialogRenderer through basicOpen and
 * basicClose. The parent shell for dialogs is found in this order: the top-level component's
 * shell, then the active shell, then a lazily created default shell.
 */
package com.rentatix.claptz.common.ui.swt;

import com.rentatix.claptz.common.cli.option.CLIOPSilent;
import com.rentatix.claptz.common.ui.Dialog;
import com.rentatix.claptz.common.ui.IDialogRenderer;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.stage.main.Stage;
import com.rentatix.claptz.tools.ui.swt.SWTAuthenticationProvider;
import com.rentatix.claptz.tools.ui.swt.SWTPasswordProvider;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;

import de.obvara.swt.context.DisplayProvider;
import de.obvara.tools.authenticate.CredentialProvider;
import de.obvara.tools.authenticate.IPasswordProvider;
import de.obvara.tools.component.IExceptionHandler;
import de.obvara.tools.message.CommonMessage;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reporter.Reporter;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.jface.util.ISafeRunnableRunner;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * {@link Toolkit} implementation based on SWT.
 * 
 */
public class SWTToolkit extends Toolkit {

	private static final Logger Log = PACKAGE.Log;

	private static final MessageBundle Msg = PACKAGE.Messages;

	private static final int DELAY = 5;

	public static void showSplash() {

		// Creates its own Display on a new thread, so the splash event loop never blocks the
		// caller; the thread ends only once the shell is disposed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Display display = new Display();
				Shell shell = new Shell(display, SWT.NONE);
				shell.setSize(400, 300);
				shell.open();
				GC gc = new GC(shell);
				gc.setBackground(display.getSystemColor(SWT.COLOR_GREEN));
				gc.fillRectangle(0, 0, 400, 300);
				gc.dispose();

				// Standard SWT loop: it sleeps only when no event was dispatched; an exception
				// from dispatch counts as work done, so the loop retries at once instead of
				// sleeping.
				while (!shell.isDisposed()) {
					boolean doSleep;
					try {
						doSleep = !display.readAndDispatch();
					} catch (Exception ex) {
						// ignore
						doSleep = false;
					}
					if (doSleep) {
						display.sleep();
					}
				}
				display.dispose();
			}
		}).start();
	}

	private Shell defaultShell;

	private IExceptionHandler exceptionHandler;

	/**
	 * The renderer is built with this toolkit, and basicOpen and basicClose both use it.
	 */
	private IDialogRenderer dialogRenderer = new SWTDialogRenderer(this);

	public SWTToolkit() {
		super();
		// Registers this instance as the global toolkit before initialize installs the
		// SWT-specific handlers.
		Toolkit.set(this);
		initialize();
	}

	/**
	 * Runs on whatever thread calls it, so callers must already be on the right thread; close
	 * switches threads and then lands here, and the control check is repeated when the queued
	 * close finally runs.
	 */
	protected void basicClose(final Dialog dialog) {
		if (dialog.getControl() == null) {
			return;
		}
		dialog.close(dialogRenderer);
	}

	protected void basicOpen(final Dialog dialog) {
		dialog.open(dialogRenderer);
	}

	@Override
	public void beep() {
		// In silent mode or without a display nothing sounds; otherwise three beeps run through
		// syncExec, so the caller waits until the UI thread has issued them.
		if (isSilent() || (getDisplay() == null)) {
			return;
		}
		getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				getDisplay().beep();
				getDisplay().beep();
				getDisplay().beep();
			}
		});
	}

	@Override
	public void close(final Dialog dialog) {
		// A dialog without a control is skipped before any thread switch happens.
		if (dialog.getControl() == null) {
			return;
		}
		invokeUpdate(new Runnable() {
			@Override
			public void run() {
				basicClose(dialog);
			}
		});
	}

	protected Shell createDefaultShell() {
		// Built again whenever it is missing or disposed. The shell is zero-size, untrimmed and
		// always on top, placed at the centre of the primary monitor: bounds (0,0,1920,1080) give
		// position (960,540).
		if ((defaultShell == null) || defaultShell.isDisposed()) {
			Log.log(Level.INFO, "create default shell");
			Rectangle rect = getDisplay().getPrimaryMonitor().getBounds();
			int x1 = rect.x + (rect.width / 2);
			int y1 = rect.y + (rect.height / 2);
			defaultShell = new Shell(getDisplay(), SWT.NO_TRIM | SWT.ON_TOP);
			defaultShell.setBounds(x1, y1, 0, 0);
			defaultShell.open();
		}
		return defaultShell;
	}

	protected Display getDisplay() {
		// Every method takes the display from the shared DisplayProvider, and the result may be
		// null, which the invoke and open methods check before use.
		return DisplayProvider.get().getDisplay();
	}

	/**
	 * @return the exceptionHandler
	 */
	public IExceptionHandler getExceptionHandler() {
		return exceptionHandler;
	}

	public Shell getParentShell() {
		return SWTStageTools.getShell(getTopLevelComponent());
	}

	public Shell getParentShellOrDefault() {
		// Falls back from the top-level component's shell to the display's active shell, and then
		// to the default shell, so a live shell is returned whenever the display itself is
		// available.
		Shell shell = getParentShell();
		if ((shell == null) || shell.isDisposed()) {
			shell = getDisplay().getActiveShell();
			if ((shell == null) || shell.isDisposed()) {
				shell = createDefaultShell();
			}
		}
		return shell;
	}

	@Override
	public IPasswordProvider getPasswordProvider() {
		return new SWTPasswordProvider();
	}

	@Override
	public void handleException(Exception e) {
		// With no handler set, the exception is only logged at SEVERE and goes no further.
		if (exceptionHandler != null) {
			exceptionHandler.handleException(e);
		} else {
			Log.logp(Level.SEVERE, "", "", "unhandled exception", e); //$NON-NLS-1$
		}
	}

	public void initialize() {
		// The command-line silent option overrides the current flag, and the current flag is
		// passed as its default.
		setSilent(CLIOPSilent.checkOption(Stage.get().getCommandline(),
				isSilent()));
		// setup relevant failsafes
		SafeRunnable.setRunner(new ISafeRunnableRunner() {
			private void handleException(ISafeRunnable runnable, Throwable e) {
				String title = CommonMessage.InternalErrorTitle.get();
				String message = CommonMessage.InternalError.get();
				Reporter.get().reportError(title, message, e, 0);
			}

			@Override
			public void run(ISafeRunnable runnable) {
				// Exceptions and LinkageErrors are reported as internal errors through the
				// Reporter; all other Errors still propagate to the caller.
				try {
					runnable.run();
				} catch (Exception e) {
					handleException(runnable, e);
				} catch (LinkageError e) {
					handleException(runnable, e);
				}
			}
		});
		org.eclipse.jface.window.Window
				.setExceptionHandler(new org.eclipse.jface.window.Window.IExceptionHandler() {
					@Override
					public void handleException(Throwable t) {
						// ThreadDeath is rethrown so that stopping a thread still works; any other
						// throwable from a modal window is only logged as a warning.
						if (t instanceof ThreadDeath) {
							throw (ThreadDeath) t;
						} else {
							Log.log(Level.WARNING, "exception in modal window",
									t);
						}
					}
				});
		// setup credential provider
		CredentialProvider.set(new SWTAuthenticationProvider());
	}

	@Override
	public void invokeLater(final Runnable runnable) {
		Display d = getDisplay();
		// With no live display the runnable runs at once on the caller's thread; otherwise
		// asyncExec queues it and this method returns before it runs.
		if ((d == null) || d.isDisposed()) {
			runnable.run();
		} else {
			getDisplay().asyncExec(runnable);
		}
	}

	@Override
	public void invokeNow(Runnable runnable) {
		Display d = getDisplay();
		// syncExec blocks the caller until the UI thread has finished the runnable.
		if ((d == null) || d.isDisposed()) {
			runnable.run();
		} else {
			getDisplay().syncExec(runnable);
		}
	}

	/**
	 * 
	 * If invoked from the UI thread run runnable immediately, else run async
	 * later
	 * 
	 * @param runnable
	 */
	@Override
	public void invokeUpdate(Runnable runnable) {
		Display d = getDisplay();
		// When called on the UI thread the runnable runs inline, ahead of any runnables asyncExec
		// has already queued, so the calling code can be re-entered.
		if ((d == null) || d.isDisposed()) {
			runnable.run();
		} else if (getDisplay().getThread() == Thread.currentThread()) {
			// we must immediately execute
			// get prepared for reentrance!
			runnable.run();
		} else {
			getDisplay().asyncExec(runnable);
		}
	}

	@Override
	public void open(final Dialog dialog) {
		// In silent mode, or when there is no display, the dialog opens directly on the caller's
		// thread.
		if (isSilent() || (getDisplay() == null)) {
			basicOpen(dialog);
		} else {
			if (getDisplay().getThread() == Thread.currentThread()) {
				// we must immediately execute
				// get prepared for reentrance!
				basicOpen(dialog);
			} else {
				// For a blocking dialog, syncExec makes the caller wait until basicOpen has run on
				// the UI thread; a non-blocking dialog is queued with asyncExec.
				if (dialog.isBlock()) {
					getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							basicOpen(dialog);
						}
					});
				} else {
					getDisplay().asyncExec(new Runnable() {
						@Override
						public void run() {
							basicOpen(dialog);
						}
					});
				}
			}
		}
	}

	/**
	 * @param exceptionHandler
	 *            the exceptionHandler to set
	 */
	public void setExceptionHandler(IExceptionHandler exceptionHandler) {
		// handleException reads this field on every call; setting it to null brings back the
		// SEVERE-log fallback.
		this.exceptionHandler = exceptionHandler;
	}
}
