/*
 * Shows a page number field followed by an "of N" label and reports page choices to its own
 * listeners as SWT.Selection events. The field fires a selection when it loses focus or when Enter
 * is released, and listeners then read the value through getPage. setMaxPage sizes the field for
 * the largest page number and fills the label, while setPage writes the current page into the
 * field. If the field's preferred height exceeds the height available in the parent, resizeText
 * creates a smaller font, keeps it in a field and releases it when the control is disposed.
 */
package com.rentatix.application.swt.control;

import com.rentatix.claptz.tools.ui.swt.SWTStageTools;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.IntegerVerifyListener;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;

/**
 * A control displaying the current position within the document.
 */
public class LocatorControl extends Composite {
	/**
	 * Height available to the text field: the shared toolbar height for a ToolBar parent,
	 * otherwise the control's current height.
	 */
	protected static int getMaxHeight(Control control) {
		if (control instanceof ToolBar) {
			return SWTStageTools.getToolBarHeight();
		} else {
			return control.getSize().y;
		}
	}

	private Text locatorText;

	private Label locatorLabel;

	/**
	 * Set only when resizeText had to shrink the font; stays null otherwise and is disposed in
	 * onDispose.
	 */
	private Font font;

	/**
	 * Extra pixels added to the measured text width in setMaxPage before the trim is subtracted.
	 */
	protected static final int GUI_TEXTEXTRA = 6;

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Creates a new instance of LocatorControl.
	 */
	public LocatorControl(Composite parent, int style) {
		super(parent, style);
		initGUI();
		// Releases the font created by resizeText together with this control.
		this.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				onDispose(e);
			}
		});
	}

	/**
	 * Returns the typed page, or 1 when the field is empty or not parseable, for example after
	 * setPage(0) has cleared it.
	 */
	public int getPage() {
		String page = locatorText.getText();
		try {
			return Integer.parseInt(page);
		} catch (NumberFormatException e) {
		}
		return 1;
	}

	private void initGUI() {
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		setLayout(layout);

		// locator
		locatorText = new Text(this, SWT.SINGLE | SWT.BORDER);
		// Measures the field before any layout data or text limit is applied, so the comparison
		// uses its default font and contents.
		resizeText(locatorText);
		GridData gd = new GridData(SWT.NONE, SWT.CENTER, false, true);
		gd.minimumHeight = -1;
		locatorText.setLayoutData(gd);
		locatorText.addListener(SWT.FocusOut, new Listener() {
			public void handleEvent(Event event) {
				sendSelectionEvent();
			}
		});
		locatorText.addListener(SWT.KeyUp, new Listener() {
			public void handleEvent(Event event) {
				// Only the Enter key, delivered as '\r', notifies; other key releases do not.
				if (event.character == '\r') {
					sendSelectionEvent();
				}
			}
		});
		locatorText.addVerifyListener(new IntegerVerifyListener());

		// others
		locatorLabel = new Label(this, SWT.NONE);
		locatorLabel.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, false, true));
		// The label starts with an empty count until setMaxPage supplies one.
		locatorLabel.setText(Msg.getString("SWTApplication.LocatorOf", "")); //$NON-NLS-1$ //$NON-NLS-2$

		pack();
		// Initial limit of five digits; setMaxPage replaces it with the digit count of the maximum
		// page.
		locatorText.setTextLimit(5);
	}

	protected void onDispose(DisposeEvent e) {
		if (font != null) {
			font.dispose();
		}
	}

	protected void resizeText(Text text) {
		Point psize = text.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Removes both text outsets from the preferred height before comparing it with the
		// available height.
		psize.y -= 2 * SWTTools.getTextOutsets().y;
		int maxHeight = getMaxHeight(getParent());
		if (psize.y <= maxHeight) {
			return;
		}

		// resize font
		FontData fontData = text.getFont().getFontData()[0];
		Point p = SWTTools.getTextInsets();
		// Scales the font by the ratio of available to needed inner height, with a floor of 8;
		// e.g. font height 10, available 20, needed 30 and insets 2 give 10*16/26 = 6, raised to
		// 8.
		fontData.setHeight(Math.max(fontData.getHeight()
				* (maxHeight - 2 * p.y) / (psize.y - 2 * p.y), 8));
		font = new Font(text.getDisplay(), fontData);
		text.setFont(font);

	}

	protected void sendSelectionEvent() {
		Event e = new Event();
		e.doit = true;
		notifyListeners(SWT.Selection, e);
	}

	public void setEditable(boolean b) {
		locatorText.setEditable(b);
	}

	public void setMaxPage(int maxPage) {
		// A count of zero or less clears the label count and the field; the text limit stays as it
		// was.
		if (maxPage <= 0) {
			locatorLabel.setText(Msg.getString("SWTApplication.LocatorOf", "")); //$NON-NLS-1$ //$NON-NLS-2$
			locatorText.setText(""); //$NON-NLS-1$
			return;
		}
		String maxPageStr = String.valueOf(maxPage);
		// For example, maxPage 250 limits input to three digits.
		locatorText.setTextLimit(maxPageStr.length());
		// The field briefly holds the maximum page so computeSize measures the widest value; it is
		// cleared again after layout.
		locatorText.setText(maxPageStr);
		Point psize = locatorText.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		psize.x += GUI_TEXTEXTRA;
		Rectangle trim = locatorText.computeTrim(0, 0, 0, 0);
		GridData gd = (GridData) locatorText.getLayoutData();
		// Subtracting the trim turns the measured outer width into the width hint for the field's
		// content area.
		gd.widthHint = psize.x - trim.width;
		locatorLabel.setText(Msg.getString("SWTApplication.LocatorOf", maxPageStr)); //$NON-NLS-1$

		this.layout();
		locatorText.setText(""); //$NON-NLS-1$
	}

	public void setPage(int page) {
		// A page of zero or less clears the field, so getPage then returns 1.
		if (page <= 0) {
			locatorText.setText(""); //$NON-NLS-1$
			return;
		}
		String pageStr = String.valueOf(page);
		locatorText.setText(pageStr);
	}

}
