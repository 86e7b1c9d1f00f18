package com.rentatix.application.swt.control;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A control showing a scale as a percentage, for example "150%" for 1.5. The user picks one of
 * the usual scales from the list or types one; each new scale is announced to the
 * <code>SWT.Selection</code> listeners, which read it with {@link #getScale()}.
 */
public class ScaleControl extends Composite {

	/**
	 * The smallest and largest scale accepted: 1% and 6400%.
	 */
	public static final double SCALE_MAX = 64.0;

	public static final double SCALE_MIN = 0.01;

	/**
	 * The scales offered in the list, in percent.
	 */
	private static final int[] PERCENTS = { 25, 50, 75, 100, 125, 150, 200,
			300, 400 };

	/**
	 * The text for a scale, rounded to whole percent: 1.5 gives "150%".
	 */
	public static String format(double scale) {
		return Math.round(scale * 100) + "%"; //$NON-NLS-1$
	}

	/**
	 * The scale for a text such as "150%", "150" or "87.5 %"; -1 if the text is no number.
	 */
	public static double parse(String text) {
		String value = text.replace('%', ' ').trim().replace(',', '.');
		try {
			return Double.parseDouble(value) / 100;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private final Combo combo;

	private double scale = 1.0;

	public ScaleControl(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		combo = new Combo(this, SWT.DROP_DOWN);
		for (int i = 0; i < PERCENTS.length; i++) {
			combo.add(PERCENTS[i] + "%"); //$NON-NLS-1$
		}
		// the preferred width fits the longest entry of the list
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		combo.setText(format(scale));
		// picking from the list and typing followed by Enter both take the text
		combo.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				commit();
			}
		});
		combo.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event event) {
				commit();
			}
		});
		combo.addListener(SWT.FocusOut, new Listener() {
			public void handleEvent(Event event) {
				commit();
			}
		});
		pack();
	}

	/**
	 * Take the scale from the text. A text that is no number or out of range is replaced by the
	 * current scale; only a scale that shows differently is taken and announced.
	 */
	protected void commit() {
		double newScale = parse(combo.getText());
		if ((newScale < SCALE_MIN) || (newScale > SCALE_MAX)) {
			combo.setText(format(scale));
			return;
		}
		// the text shows whole percent, so a scale such as 1.234 that reads as the typed text is
		// kept as it is
		if (format(newScale).equals(format(scale))) {
			combo.setText(format(scale));
			return;
		}
		combo.setText(format(newScale));
		scale = newScale;
		Event event = new Event();
		event.doit = true;
		notifyListeners(SWT.Selection, event);
	}

	/**
	 * The scale shown, 1.0 for 100%.
	 */
	public double getScale() {
		return scale;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		combo.setEnabled(enabled);
	}

	/**
	 * Show a scale; no listener is told.
	 */
	public void setScale(double scale) {
		checkWidget();
		this.scale = scale;
		combo.setText(format(scale));
	}
}
