// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.control.list;

import de.obvara.swt.control.VerticallyScrolledComposite;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.SelectionEvent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * A list of entries, each shown by a control from an {@link IListElementFactory}, of which one can
 * be selected. A click or the arrow keys select an entry and send a {@link SelectionEvent}; a
 * double click or Return opens it and sends an open event to the open listeners.
 */
public class SingleSelectListComposite extends Composite {

	private static final EventType OPEN = new EventType(SingleSelectListComposite.class.getName() + ".open"); //$NON-NLS-1$

	private Comparator<Object> comparator;

	private final EventDispatcher dispatcher = new EventDispatcher(this);

	private IListElementFactory listElementFactory;

	private final List<Object> objects = new ArrayList<Object>();

	private final List<Control> rows = new ArrayList<Control>();

	private int selection = -1;

	public SingleSelectListComposite(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		setLayout(layout);
		setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		addListener(SWT.KeyDown, event -> onKey(event.keyCode));
		// keys reach the composite only while it has the focus
		addListener(SWT.Traverse, event -> event.doit = event.detail != SWT.TRAVERSE_RETURN);
	}

	public void addOpenListener(INotificationListener listener) {
		dispatcher.addNotificationListener(OPEN, listener);
	}

	public void addSelectionListener(INotificationListener listener) {
		dispatcher.addNotificationListener(SelectionEvent.ID, listener);
	}

	private void colorRow(Control control, Color background, Color foreground) {
		control.setBackground(background);
		control.setForeground(foreground);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				colorRow(child, background, foreground);
			}
		}
	}

	/**
	 * @return The selected entry, or <code>null</code>
	 */
	public Object getSelection() {
		return (selection < 0) ? null : objects.get(selection);
	}

	private void hookRow(Control control, final int index) {
		Listener down = event -> {
			setFocus();
			select(index, true);
		};
		Listener open = event -> open();
		control.addListener(SWT.MouseDown, down);
		control.addListener(SWT.MouseDoubleClick, open);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				hookRow(child, index);
			}
		}
	}

	private void onKey(int keyCode) {
		if ((keyCode == SWT.ARROW_DOWN) && (selection + 1 < objects.size())) {
			select(selection + 1, true);
		} else if ((keyCode == SWT.ARROW_UP) && (selection > 0)) {
			select(selection - 1, true);
		} else if ((keyCode == SWT.CR) || (keyCode == SWT.KEYPAD_CR)) {
			open();
		}
	}

	private void open() {
		if (selection >= 0) {
			dispatcher.triggerEvent(new Event(this) {
				@Override
				public EventType getEventType() {
					return OPEN;
				}
			});
		}
	}

	private void select(int index, boolean notify) {
		if (selection == index) {
			return;
		}
		if (selection >= 0) {
			colorRow(rows.get(selection), getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND),
					getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
		}
		selection = index;
		if (selection >= 0) {
			colorRow(rows.get(selection), getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION),
					getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
		}
		if (notify) {
			dispatcher.triggerEvent(new SelectionEvent(this));
		}
	}

	/**
	 * Select the first entry without sending events; an empty list has no selection.
	 */
	public void selectFirst() {
		select(objects.isEmpty() ? -1 : 0, false);
	}

	/**
	 * Select an entry without sending events; an object not in the list clears the selection.
	 */
	public void selectObject(Object object) {
		select(objects.indexOf(object), false);
	}

	/**
	 * @param comparator
	 *            The order of the entries, <code>null</code> for the order of the data
	 */
	@SuppressWarnings("unchecked")
	public void setComparator(Comparator<?> comparator) {
		this.comparator = (Comparator<Object>) comparator;
	}

	public void setListData(List<?> data) {
		Object selected = getSelection();
		for (Control row : rows) {
			row.dispose();
		}
		rows.clear();
		objects.clear();
		selection = -1;
		objects.addAll(data);
		if (comparator != null) {
			objects.sort(comparator);
		}
		for (int i = 0; i < objects.size(); i++) {
			Control row;
			if (listElementFactory != null) {
				row = listElementFactory.createControl(this, objects.get(i));
			} else {
				Label label = new Label(this, SWT.NONE);
				label.setText(String.valueOf(objects.get(i)));
				row = label;
			}
			row.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			colorRow(row, getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND),
					getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
			hookRow(row, i);
			rows.add(row);
		}
		selectObject(selected);
		layout(true, true);
		if (getParent() instanceof VerticallyScrolledComposite) {
			((VerticallyScrolledComposite) getParent()).updateMinSize();
		}
	}

	public void setListElementFactory(IListElementFactory listElementFactory) {
		this.listElementFactory = listElementFactory;
	}
}
