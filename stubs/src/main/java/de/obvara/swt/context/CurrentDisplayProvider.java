// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.context;

import de.obvara.tools.component.IExceptionHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;

/**
 * A display provider whose display belongs to the thread that asks for it first (the display
 * current on that thread, else a new one). {@link #waitTerminate()} on that thread reads and
 * dispatches events until {@link #terminate()}, then releases the display; on other threads it
 * waits for the end. Exceptions thrown by dispatched work go to the exception handler and the loop
 * goes on.
 */
public class CurrentDisplayProvider extends DisplayProvider {

	private static final Logger Log = Logger.getLogger(CurrentDisplayProvider.class.getName());

	private Display display;

	private IExceptionHandler exceptionHandler;

	private boolean looping;

	private Thread owner;

	private boolean terminated;

	public CurrentDisplayProvider() {
		super();
	}

	@Override
	public synchronized Display getDisplay() {
		if (display == null) {
			display = Display.getCurrent();
			if (display == null) {
				display = new Display();
			}
			owner = Thread.currentThread();
		}
		return display;
	}

	protected void handleException(Throwable t) {
		if ((t instanceof SWTException) && (((SWTException) t).code == SWT.ERROR_FAILED_EXEC)
				&& (((SWTException) t).throwable != null)) {
			// the exception of a runnable run by syncExec or asyncExec
			t = ((SWTException) t).throwable;
		}
		Exception e = (t instanceof Exception) ? (Exception) t : new RuntimeException(t);
		IExceptionHandler handler = exceptionHandler;
		if (handler == null) {
			Log.log(Level.SEVERE, "unhandled exception in event loop", t); //$NON-NLS-1$
			return;
		}
		try {
			handler.handleException(e);
		} catch (RuntimeException ex) {
			Log.log(Level.SEVERE, "exception handler failed", ex); //$NON-NLS-1$
		}
	}

	protected synchronized boolean isTerminated() {
		return terminated;
	}

	/**
	 * Run the work still queued while the windows exist, then dispose the display.
	 */
	protected void release(Display d) {
		for (int i = 0; (i < 1000) && !d.isDisposed(); i++) {
			try {
				if (!d.readAndDispatch()) {
					break;
				}
			} catch (VirtualMachineError e) {
				throw e;
			} catch (Exception | Error e) {
				handleException(e);
			}
		}
		try {
			if (!d.isDisposed()) {
				d.dispose();
			}
		} catch (RuntimeException e) {
			Log.log(Level.WARNING, "exception releasing the display", e); //$NON-NLS-1$
		}
	}

	protected void runLoop(Display d) {
		while (!isTerminated() && !d.isDisposed()) {
			try {
				if (!d.readAndDispatch() && !isTerminated()) {
					d.sleep();
				}
			} catch (VirtualMachineError e) {
				throw e;
			} catch (Exception | Error e) {
				handleException(e);
			}
		}
	}

	public void setExceptionHandler(IExceptionHandler exceptionHandler) {
		this.exceptionHandler = exceptionHandler;
	}

	@Override
	public void terminate() {
		Display d;
		boolean disposeNow;
		synchronized (this) {
			terminated = true;
			d = display;
			disposeNow = !looping && (owner == Thread.currentThread());
			notifyAll();
		}
		if ((d == null) || d.isDisposed()) {
			return;
		}
		if (disposeNow) {
			// no loop runs on this thread: release the display at once
			release(d);
		} else {
			try {
				d.wake();
			} catch (SWTException e) {
				// released meanwhile by the loop
			}
		}
	}

	@Override
	public void waitTerminate() throws InterruptedException {
		Display d = getDisplay();
		boolean nested = false;
		synchronized (this) {
			if (owner != Thread.currentThread()) {
				while (!terminated || looping) {
					wait();
				}
				return;
			}
			if (looping) {
				// called from dispatched work: a nested loop, the outer one releases the display
				nested = true;
			} else {
				looping = true;
			}
		}
		if (nested) {
			runLoop(d);
			return;
		}
		try {
			runLoop(d);
		} finally {
			try {
				release(d);
			} finally {
				synchronized (this) {
					looping = false;
					notifyAll();
				}
			}
		}
	}
}
