// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.jface;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The last page of a wizard: a preamble and the summary of what the wizard will do or did, taken
 * from the wizard when it is an {@link ISummaryProvider}, else from the messages and warnings of
 * an {@link ExtendedWizard}. The summary is renewed each time the page is shown.
 */
public class SummaryPage extends ExtendedWizardPage<ExtendedWizard> {

	private Label preambleLabel;

	private String summaryPreamble = ""; //$NON-NLS-1$

	private Text summaryText;

	public SummaryPage(String pageName) {
		super(pageName);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		preambleLabel = new Label(composite, SWT.WRAP);
		preambleLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		preambleLabel.setText(summaryPreamble);
		summaryText = new Text(composite, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL
				| SWT.BORDER);
		summaryText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		setControl(composite);
		updateSummary();
	}

	/**
	 * The summary text of the wizard.
	 */
	protected String createSummary() {
		StringBuilder sb = new StringBuilder();
		IWizard wizard = getWizard();
		if (wizard instanceof ISummaryProvider) {
			ISummaryProvider provider = (ISummaryProvider) wizard;
			append(sb, provider.getSummary());
			if (provider.hasWarnings()) {
				append(sb, provider.getWarningSummary());
			}
			if (provider.hasExceptions()) {
				append(sb, provider.getExceptionSummary());
			}
		} else if (wizard instanceof ExtendedWizard) {
			for (String message : ((ExtendedWizard) wizard).getMessages()) {
				append(sb, message);
			}
			for (String warning : ((ExtendedWizard) wizard).getWarnings()) {
				append(sb, warning);
			}
		}
		return sb.toString();
	}

	private static void append(StringBuilder sb, String text) {
		if (text == null || text.length() == 0) {
			return;
		}
		if (sb.length() > 0) {
			sb.append('\n');
		}
		sb.append(text);
	}

	public String getSummaryPreamble() {
		return summaryPreamble;
	}

	@Override
	protected void pageVisible() {
		super.pageVisible();
		updateSummary();
	}

	/**
	 * The text shown above the summary.
	 */
	public void setSummaryPreamble(String summaryPreamble) {
		this.summaryPreamble = summaryPreamble == null ? "" : summaryPreamble; //$NON-NLS-1$
		if (preambleLabel != null && !preambleLabel.isDisposed()) {
			preambleLabel.setText(this.summaryPreamble);
		}
	}

	protected void updateSummary() {
		if (summaryText != null && !summaryText.isDisposed()) {
			summaryText.setText(createSummary());
		}
	}
}
