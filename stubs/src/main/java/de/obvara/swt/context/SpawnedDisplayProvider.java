// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.context;

import org.eclipse.swt.widgets.Display;

/**
 * A display of its own, made on first use in a thread spawned for it, which runs its event loop
 * until {@link #terminate()}.
 */
public class SpawnedDisplayProvider extends DisplayProvider {

	private Display display;

	private Thread thread;

	@Override
	public synchronized Display getDisplay() {
		if (display == null) {
			final Display[] made = new Display[1];
			thread = new Thread(() -> {
				Display d = new Display();
				synchronized (made) {
					made[0] = d;
					made.notifyAll();
				}
				while (!d.isDisposed()) {
					if (!d.readAndDispatch()) {
						d.sleep();
					}
				}
			}, "SpawnedDisplay");
			thread.setDaemon(true);
			thread.start();
			synchronized (made) {
				while (made[0] == null) {
					try {
						made.wait();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return null;
					}
				}
			}
			display = made[0];
		}
		return display;
	}

	@Override
	public synchronized void terminate() {
		if (display != null && !display.isDisposed()) {
			display.asyncExec(display::dispose);
		}
	}

	@Override
	public void waitTerminate() throws InterruptedException {
		Thread t;
		synchronized (this) {
			t = thread;
		}
		if (t != null) {
			t.join();
		}
	}
}
