// Stand-in for the Eclipse Nebula CDateTime widget, which no registry serves.
package org.eclipse.swt.nebula.widgets.cdatetime;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;

/**
 * A date and time field on plain SWT {@link DateTime} widgets: a drop down date beside a time.
 * The style and format of the Nebula widget are taken but not used. A change of either part is
 * told to the selection and modify listeners.
 */
public class CDateTime extends Composite {

	private final DateTime date;

	private final DateTime time;

	/**
	 * @param style
	 *            the Nebula style; the stand-in keeps its border
	 */
	public CDateTime(Composite parent, int style) {
		super(parent, style & SWT.BORDER);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		date = new DateTime(this, SWT.DATE | SWT.DROP_DOWN | SWT.MEDIUM);
		time = new DateTime(this, SWT.TIME | SWT.SHORT);
		date.addListener(SWT.Selection, event -> changed());
		time.addListener(SWT.Selection, event -> changed());
	}

	public void addModifyListener(ModifyListener listener) {
		checkWidget();
		addListener(SWT.Modify, event -> listener.modifyText(new ModifyEvent(event)));
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		addListener(SWT.Selection, event -> listener.widgetSelected(new SelectionEvent(event)));
	}

	private void changed() {
		notifyListeners(SWT.Selection, new Event());
		notifyListeners(SWT.Modify, new Event());
	}

	/**
	 * The date and time shown, to the minute.
	 */
	public Date getSelection() {
		checkWidget();
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(date.getYear(), date.getMonth(), date.getDay(), time.getHours(), time.getMinutes(), 0);
		return calendar.getTime();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		date.setEnabled(enabled);
		time.setEnabled(enabled);
	}

	/**
	 * The Nebula format; the stand-in shows a medium date and a short time.
	 */
	public void setFormat(int format) {
		checkWidget();
	}

	/**
	 * Show selection; null shows now.
	 */
	public void setSelection(Date selection) {
		checkWidget();
		Calendar calendar = Calendar.getInstance();
		if (selection != null) {
			calendar.setTime(selection);
		}
		date.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		time.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
	}
}
