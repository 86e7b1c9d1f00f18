// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.jface;

import de.obvara.tools.component.IStartStop;

import org.eclipse.jface.wizard.IWizard;

/**
 * A child wizard as its {@link ExtendedWizard} holds it: started and stopped with its parent and
 * asked for its part of the summary, if it can do so.
 */
public class ChildElement {

	private final IWizard wizard;

	public ChildElement(IWizard wizard) {
		super();
		this.wizard = wizard;
	}

	public String getExceptionSummary() {
		return (wizard instanceof ISummaryProvider) ? ((ISummaryProvider) wizard).getExceptionSummary() : ""; //$NON-NLS-1$
	}

	public String getSummary() {
		return (wizard instanceof ISummaryProvider) ? ((ISummaryProvider) wizard).getSummary() : ""; //$NON-NLS-1$
	}

	public String getWarningSummary() {
		return (wizard instanceof ISummaryProvider) ? ((ISummaryProvider) wizard).getWarningSummary() : ""; //$NON-NLS-1$
	}

	public IWizard getWizard() {
		return wizard;
	}

	public boolean hasExceptions() {
		return (wizard instanceof ISummaryProvider) && ((ISummaryProvider) wizard).hasExceptions();
	}

	public boolean hasWarnings() {
		return (wizard instanceof ISummaryProvider) && ((ISummaryProvider) wizard).hasWarnings();
	}

	public void start() {
		if (wizard instanceof IStartStop) {
			((IStartStop) wizard).start();
		}
	}

	public void stop() {
		if (wizard instanceof IStartStop) {
			((IStartStop) wizard).stop();
		}
	}
}
