// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.viewer.common;

import de.obvara.tools.enumeration.common.EnumDistanceUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

/**
 * Four number fields (x, y, width, height) for a rectangle in a unit of length.
 */
public class RectangleViewer extends Viewer<Rectangle> {

	private Spinner[] spinners;

	private Label unitLabel;

	private EnumDistanceUnit distanceUnit = (EnumDistanceUnit) EnumDistanceUnit.META.getDefault();

	/**
	 * @param showUnit
	 *            whether the unit is shown beside the fields
	 */
	public RectangleViewer(Composite parent, int style, boolean showUnit) {
		super(parent, style);
	}

	@Override
	protected void basicUpdateModel() {
		basicSetValue(new Rectangle(spinners[0].getSelection(), spinners[1].getSelection(), spinners[2]
				.getSelection(), spinners[3].getSelection()));
	}

	@Override
	protected void basicUpdateView() {
		Rectangle r = basicGetValue();
		int[] values = { r.x, r.y, r.width, r.height };
		for (int i = 0; i < 4; i++) {
			if (spinners[i].getSelection() != values[i]) {
				spinners[i].setSelection(values[i]);
			}
		}
		unitLabel.setText(distanceUnit.getId());
	}

	@Override
	protected Control createControl(Composite parent, int style) {
		Composite panel = new Composite(parent, style);
		panel.setLayout(new GridLayout(9, false));
		String[] names = { "x", "y", "w", "h" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		spinners = new Spinner[4];
		for (int i = 0; i < 4; i++) {
			new Label(panel, SWT.NONE).setText(names[i]);
			spinners[i] = new Spinner(panel, SWT.BORDER);
			spinners[i].setMaximum(100000);
			spinners[i].addListener(SWT.Modify, event -> updateModel());
		}
		unitLabel = new Label(panel, SWT.NONE);
		return panel;
	}

	@Override
	protected Rectangle defaultValue() {
		return new Rectangle(0, 0, 0, 0);
	}

	public EnumDistanceUnit getDistanceUnit() {
		return distanceUnit;
	}

	public void setDistanceUnit(EnumDistanceUnit distanceUnit) {
		this.distanceUnit = distanceUnit;
		updateView();
	}

	public void setEnabled(boolean enabled) {
		for (Spinner spinner : spinners) {
			spinner.setEnabled(enabled);
		}
	}
}
