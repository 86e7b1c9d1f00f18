// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.viewer.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A text field bound to a string value; each change of the text goes into the value at once. The
 * value is never <code>null</code>: a <code>null</code> set shows and becomes the empty string.
 */
public class TextViewer extends Viewer<String> {

	private Text text;

	/**
	 * @param style
	 *            The styles of the text, such as SWT.BORDER; single line unless SWT.MULTI is given
	 */
	public TextViewer(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void basicUpdateModel() {
		basicSetValue(text.getText());
	}

	@Override
	protected void basicUpdateView() {
		String value = basicGetValue();
		if (!value.equals(text.getText())) {
			text.setText(value);
		}
	}

	@Override
	protected Control createControl(Composite parent, int style) {
		// a text without SWT.MULTI is a single line
		text = new Text(parent, style);
		text.addListener(SWT.Modify, event -> updateModel());
		return text;
	}

	@Override
	protected String defaultValue() {
		return ""; //$NON-NLS-1$
	}
}
