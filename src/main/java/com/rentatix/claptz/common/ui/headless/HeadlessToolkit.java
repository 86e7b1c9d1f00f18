/*
 * Toolkit for running without a display: dialogs are handed to a HeadlessDialogRenderer that only
 * logs them, and every task given to invokeLater, invokeNow or invokeUpdate runs on one daemon
 * worker thread. The constructor registers the instance through Toolkit.set. invokeNow blocks
 * until its task ends and rethrows failures wrapped in TunnelingException. When it is called from
 * the worker itself, it runs the task inline instead.
 */
package com.rentatix.claptz.common.ui.headless;

import com.rentatix.claptz.common.ui.Dialog;
import com.rentatix.claptz.common.ui.IDialogRenderer;
import com.rentatix.claptz.common.ui.Toolkit;

import de.obvara.tools.authenticate.IPasswordProvider;
import de.obvara.tools.component.IExceptionHandler;
import de.obvara.tools.exception.TunnelingException;
import de.obvara.tools.message.MessageBundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HeadlessToolkit extends Toolkit {
	private static Logger Log = PACKAGE.Log;
	private static MessageBundle Msg = PACKAGE.Messages;

	private IDialogRenderer dialogRenderer = new HeadlessDialogRenderer(this);

	private Thread workerThread;

	/**
	 * One thread means tasks run one at a time in submission order. The factory records the thread
	 * it creates so invokeNow can recognise calls from it, and the daemon flag keeps it from
	 * holding the JVM open.
	 */
	private final ExecutorService executorServiceWorker = Executors
			.newSingleThreadExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable runnable) {
					workerThread = new Thread(runnable, "headless worker");
					workerThread.setDaemon(true);
					workerThread.setPriority(Thread.NORM_PRIORITY);
					return workerThread;
				}
			});

	private IExceptionHandler exceptionHandler;

	public HeadlessToolkit() {
		Toolkit.set(this);
	}

	@Override
	public void beep() {
		// Four beeps in a row. Any failure, such as AWT refusing to beep in a headless JVM, is
		// swallowed so a beep never breaks the caller.
		try {
			for (int i = 0; i < 4; i++) {
				java.awt.Toolkit.getDefaultToolkit().beep();
			}
		} catch (Throwable e) {
			// rest silent
		}
	}

	@Override
	public void close(Dialog dialog) {
		// not handled
	}

	public IExceptionHandler getExceptionHandler() {
		return exceptionHandler;
	}

	protected ExecutorService getExecutorServiceWorker() {
		return executorServiceWorker;
	}

	@Override
	public IPasswordProvider getPasswordProvider() {
		return null;
	}

	@Override
	public void handleException(Exception e) {
		// A registered handler sees the exception first, but the SEVERE log entry is written in
		// every case, handler or not.
		if (exceptionHandler != null) {
			exceptionHandler.handleException(e);
		}
		Log.logp(Level.SEVERE, "", "", "unhandled exception", e);
	}

	@Override
	public void invokeLater(Runnable runnable) {
		// The returned Future is dropped, so an exception thrown by the runnable is kept in it and
		// never reaches the caller.
		getExecutorServiceWorker().submit(runnable);
	}

	@Override
	public void invokeNow(Runnable runnable) {
		// Running inline on the worker avoids a deadlock, because a task submitted from the single
		// worker would wait behind the task that is waiting for it.
		if (Thread.currentThread() == workerThread) {
			runnable.run();
		} else {
			Exception exception = null;
			Future<?> future = getExecutorServiceWorker()
					.submit(runnable);
			try {
				// Blocks until the task ends. An exception thrown by the task, or an interrupt
				// while waiting, is rethrown wrapped in TunnelingException.
				future.get();
			} catch (Exception e) {
				throw new TunnelingException(e);
			}
		}
	}

	@Override
	public void invokeUpdate(Runnable runnable) {
		invokeNow(runnable);
	}

	@Override
	public boolean isSilent() {
		return true;
	}

	@Override
	public void open(Dialog dialog) {
		dialog.open(dialogRenderer);
	}

	public void setExceptionHandler(IExceptionHandler exceptionHandler) {
		this.exceptionHandler = exceptionHandler;
	}
}
