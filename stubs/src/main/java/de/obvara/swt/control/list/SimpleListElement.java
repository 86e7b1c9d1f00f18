// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.control.list;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A list entry that shows a label in bold and, below it, an optional description.
 */
public class SimpleListElement extends Composite {

	private final Label descriptionLabel;

	private final Label label;

	public SimpleListElement(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 2;
		setLayout(layout);
		label = new Label(this, SWT.NONE);
		label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		descriptionLabel = new Label(this, SWT.WRAP);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = 200;
		descriptionLabel.setLayoutData(data);
	}

	/**
	 * @param text
	 *            The label
	 * @param description
	 *            The description, <code>null</code> for none
	 */
	public void setPresentation(String text, String description) {
		label.setText((text == null) ? "" : text); //$NON-NLS-1$
		boolean show = (description != null) && (description.length() > 0);
		descriptionLabel.setText(show ? description : ""); //$NON-NLS-1$
		descriptionLabel.setVisible(show);
		((GridData) descriptionLabel.getLayoutData()).exclude = !show;
		layout(true);
	}
}
