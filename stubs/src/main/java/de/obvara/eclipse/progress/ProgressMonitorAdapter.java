// Stand-in for the maker's de.obvara.eclipse library, which no registry serves.
package de.obvara.eclipse.progress;

import de.obvara.tools.progress.IProgressMonitor;

/**
 * Reports progress to an Eclipse progress monitor, such as the one of a wizard dialog.
 */
public class ProgressMonitorAdapter implements IProgressMonitor {

	private final org.eclipse.core.runtime.IProgressMonitor monitor;

	public ProgressMonitorAdapter(org.eclipse.core.runtime.IProgressMonitor monitor) {
		super();
		this.monitor = monitor;
	}

	@Override
	public void begin(String label, float total) {
		int work = (total > 0) ? Math.round(total) : org.eclipse.core.runtime.IProgressMonitor.UNKNOWN;
		monitor.beginTask((label == null) ? "" : label, work); //$NON-NLS-1$
	}

	@Override
	public void end() {
		monitor.done();
	}

	private int reported;

	@Override
	public boolean isCancelled() {
		return monitor.isCanceled();
	}

	@Override
	public void subTask(String label) {
		monitor.subTask((label == null) ? "" : label); //$NON-NLS-1$
	}

	@Override
	public void worked(float done) {
		int now = Math.round(done);
		if (now > reported) {
			monitor.worked(now - reported);
			reported = now;
		}
	}
}
