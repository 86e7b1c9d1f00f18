// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.viewer.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A check box bound to a boolean value; each click goes into the value at once.
 */
public class BooleanViewer extends Viewer<Boolean> {

	private Button button;

	/**
	 * @param style
	 *            More styles of the check box
	 */
	public BooleanViewer(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void basicUpdateModel() {
		basicSetValue(Boolean.valueOf(button.getSelection()));
	}

	@Override
	protected void basicUpdateView() {
		button.setSelection(basicGetValue().booleanValue());
	}

	@Override
	protected Control createControl(Composite parent, int style) {
		button = new Button(parent, SWT.CHECK | style);
		button.addListener(SWT.Selection, event -> updateModel());
		return button;
	}

	@Override
	protected Boolean defaultValue() {
		return Boolean.FALSE;
	}
}
