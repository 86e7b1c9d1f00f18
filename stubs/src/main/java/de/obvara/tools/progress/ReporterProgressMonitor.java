// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.progress;

import de.obvara.tools.reporter.IReporter;

/**
 * A progress monitor that tells the user through a reporter, the one active when the work began:
 * the work is reported as an activity.
 */
public class ReporterProgressMonitor implements IProgressMonitor {

	private final IReporter reporter;

	public ReporterProgressMonitor(IReporter reporter) {
		this.reporter = reporter;
	}

	public void begin(String label, float total) {
		reporter.reportActivityStart(label, 0);
	}

	public void end() {
		reporter.reportActivityEnd();
	}

	public boolean isCancelled() {
		return false;
	}

	public void subTask(String label) {
		reporter.reportStatus(label, 0);
	}

	public void worked(float done) {
	}
}
