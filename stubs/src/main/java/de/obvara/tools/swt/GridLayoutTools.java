// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Helpers for SWT grid layouts.
 */
public class GridLayoutTools {

	/**
	 * Let the control take the width of its cell (and grab free horizontal space).
	 */
	public static void applyHorizontalFill(Control control) {
		Object data = control.getLayoutData();
		GridData gridData = data instanceof GridData ? (GridData) data : new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		control.setLayoutData(gridData);
	}

	/**
	 * Set the margins of the layout: the default ones, or none (for a layout nested in another).
	 */
	public static void configureLayout(GridLayout layout, boolean margins) {
		if (!margins) {
			layout.marginWidth = 0;
			layout.marginHeight = 0;
		}
	}

	/**
	 * A label that wraps its text at the width of its cell.
	 */
	public static Label createWrappingLabel(Composite parent, int style) {
		Label label = new Label(parent, style | SWT.WRAP);
		GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		gridData.widthHint = 300;
		label.setLayoutData(gridData);
		return label;
	}

	private GridLayoutTools() {
	}
}
