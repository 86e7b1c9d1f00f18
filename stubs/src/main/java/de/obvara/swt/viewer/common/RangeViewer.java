// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.viewer.common;

import de.obvara.tools.range.IRangeContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A text field for a range of pages, such as "1-3", "first", "last" or "current"; the range
 * context tells what the names mean.
 */
public class RangeViewer extends Viewer<String> {

	private Text text;

	private IRangeContext rangeContext;

	/**
	 * @param width
	 *            the width of the field in characters
	 */
	public RangeViewer(Composite parent, int style, int width) {
		super(parent, style);
	}

	@Override
	protected void basicUpdateModel() {
		basicSetValue(text.getText());
	}

	@Override
	protected void basicUpdateView() {
		if (!basicGetValue().equals(text.getText())) {
			text.setText(basicGetValue());
		}
	}

	@Override
	protected Control createControl(Composite parent, int style) {
		text = new Text(parent, style | SWT.BORDER);
		text.addListener(SWT.Modify, event -> updateModel());
		return text;
	}

	@Override
	protected String defaultValue() {
		return "current"; //$NON-NLS-1$
	}

	public IRangeContext getRangeContext() {
		return rangeContext;
	}

	public void setEnabled(boolean enabled) {
		text.setEnabled(enabled);
	}

	public void setRangeContext(IRangeContext rangeContext) {
		this.rangeContext = rangeContext;
	}
}
