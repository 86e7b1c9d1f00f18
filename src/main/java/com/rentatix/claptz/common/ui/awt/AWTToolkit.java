/*
 * A Toolkit that schedules UI work on the Swing event dispatch thread while rendering dialogs
 * through AWTDialogRenderer. initialize installs the singleton, applies the silent command-line
 * option, installs JFace safe-runnable and window exception handlers, and sets the credential
 * provider. open and close pass the shared renderer to the dialog through basicOpen and
 * basicClose. They choose synchronous or queued execution from the dialog's block flag and the
 * calling thread. Failures during scheduling go to the optional exception handler or, without one,
 * to the log.
 */
package com.rentatix.claptz.common.ui.awt;

import com.rentatix.claptz.common.cli.option.CLIOPSilent;
import com.rentatix.claptz.common.ui.Dialog;
import com.rentatix.claptz.common.ui.IDialogRenderer;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.stage.cli.ICLICommandline;
import com.rentatix.claptz.stage.main.Stage;
import com.rentatix.claptz.tools.ui.swt.SWTAuthenticationProvider;
import com.rentatix.claptz.tools.ui.swt.SWTPasswordProvider;

import de.obvara.tools.authenticate.CredentialProvider;
import de.obvara.tools.authenticate.IPasswordProvider;
import de.obvara.tools.component.IExceptionHandler;
import de.obvara.tools.message.CommonMessage;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reporter.Reporter;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.jface.util.ISafeRunnableRunner;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class AWTToolkit extends Toolkit {
	static private final Logger Log = PACKAGE.Log;
	static private final MessageBundle Msg = PACKAGE.Messages;

	private static final int DELAY = 5;

	/**
	 * Initialize the AWT toolkit
	 * 
	 */
	static public void initialize() {
		set(new AWTToolkit());
		// set must run first, because get() here must return the new instance. The option check
		// receives the toolkit's current silent flag along with the command line, and its result
		// replaces that flag.
		ICLICommandline commandline = Stage.get().getCommandline();
		get().setSilent(CLIOPSilent.checkOption(commandline, get().isSilent()));

		// in case of exceptions in SafeRunnables use an own error dialog
		SafeRunnable.setRunner(new ISafeRunnableRunner() {
			private void handleException(ISafeRunnable runnable, Throwable e) {
				String title = CommonMessage.InternalErrorTitle.get();
				String message = CommonMessage.InternalError.get();
				Reporter.get().reportError(title, message, e, 0);
			}

			// Exceptions and linkage errors are reported through the Reporter with the generic
			// internal error texts. Other Errors propagate.
			public void run(ISafeRunnable runnable) {
				try {
					runnable.run();
				} catch (Exception e) {
					handleException(runnable, e);
				} catch (LinkageError e) {
					handleException(runnable, e);
				}
			}
		});

		// in case of exceptions in modal window use an own logging
		Window.setExceptionHandler(new Window.IExceptionHandler() {
			public void handleException(Throwable e) {
				// ThreadDeath is rethrown so that a stopping thread really stops. Everything else
				// is only logged as a warning.
				if (e instanceof ThreadDeath) {
					throw (ThreadDeath) e;
				}
				Log.log(Level.WARNING, "exception in modal window", e);
			}
		});
		CredentialProvider.set(new SWTAuthenticationProvider());
	
	}

	/**
	 * Starts its own thread with a separate Display, opens a borderless 400 by 300 shell filled
	 * green, and pumps events until that shell is disposed. Exceptions during dispatch are
	 * swallowed to keep the loop alive.
	 */
	static public void showSplash() {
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

				// Set up the event loop.
				while (!shell.isDisposed()) {
					boolean idle = false;
					try {
						idle = !display.readAndDispatch();
					} catch (Exception e) {
						// keep the event loop running
					}
					if (idle) {
						// If no more entries in the event queue
						display.sleep();
					}
				}
				display.dispose();
			}
		}).start();

	}

	private IExceptionHandler exceptionHandler;

	/**
	 * One renderer per toolkit. It reads this toolkit's silent flag on every open.
	 */
	private IDialogRenderer dialogRenderer = new AWTDialogRenderer(this);

	protected AWTToolkit() {
		super();
	}

	protected void basicClose(final Dialog dialog) {
		// Dialogs without a control have nothing native to close.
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
		if (isSilent()) {
			return;
		}
		java.awt.Toolkit.getDefaultToolkit().beep();
	}

	@Override
	public void close(final Dialog dialog) {
		if (dialog.getControl() == null) {
			return;
		}
		// The control check before queuing avoids a needless task, and basicClose checks again
		// when the task runs.
		invokeUpdate(new Runnable() {
			@Override
			public void run() {
				basicClose(dialog);
			}
		});
	}

	public IExceptionHandler getExceptionHandler() {
		return exceptionHandler;
	}

	public Window getParentShell() {
		return null;
			
	}

	public Window getParentShellOrDefault() {
		Window shell = getParentShell();
		if (shell == null) {
			shell = null;
			if (shell == null) {
				shell = null;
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
		// A handler set through setExceptionHandler takes precedence. Otherwise the exception is
		// logged as severe.
		if (exceptionHandler != null) {
			exceptionHandler.handleException(e);
		} else {
			Log.logp(Level.SEVERE, "", "", "unhandled exception", e);
		}
	}

	@Override
	public void invokeLater(final Runnable runnable) {
		SwingUtilities.invokeLater(runnable);
	}

	@Override
	public void invokeNow(final Runnable runnable) {
		// invokeAndWait throws when called on the event dispatch thread, so the runnable runs
		// directly there.
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that was cleared by the interrupted wait.
			Thread.currentThread().interrupt();
			handleException(e);
		} catch (Exception e) {
			handleException(e);
		}
	}

	@Override
	public void invokeUpdate(final Runnable runnable) {
		SwingUtilities.invokeLater(runnable);
	}

	@Override
	public void open(final Dialog dialog) {
		// In silent mode the renderer only logs, so the dialog opens on the caller's thread. For
		// non-silent dialogs, a blocking open waits for the result: it runs directly on the
		// dispatch thread, or through invokeAndWait from other threads. A non-blocking open is
		// queued with invokeLater and returns before any result is set.
		if (isSilent()) {
			basicOpen(dialog);
		} else {
			if (dialog.isBlock() && SwingUtilities.isEventDispatchThread()) {
				basicOpen(dialog);
			} else if (dialog.isBlock()) {
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							basicOpen(dialog);
						}
					});
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					handleException(e);
				} catch (Exception e) {
					handleException(e);
				}
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						basicOpen(dialog);
					}
				});
			}
		}
	}

	public void setExceptionHandler(IExceptionHandler exceptionHandler) {
		this.exceptionHandler = exceptionHandler;
	}

}
