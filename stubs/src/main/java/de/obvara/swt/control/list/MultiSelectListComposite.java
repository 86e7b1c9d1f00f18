// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.control.list;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A list of entries, each shown by the control of {@link #createListElement(Object)}, of which
 * any number can be selected: a click on an entry selects it or, if it is selected, deselects
 * it. An empty list shows the control of {@link #createEmptyListElement()}, if any.
 */
public abstract class MultiSelectListComposite extends Composite {

	private final List<Object> objects = new ArrayList<Object>();

	private final List<Control> rows = new ArrayList<Control>();

	private final List<Boolean> selected = new ArrayList<Boolean>();

	public MultiSelectListComposite(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		setLayout(layout);
		setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	}

	private void colorRow(Control control, boolean selection) {
		Color background = getDisplay().getSystemColor(selection ? SWT.COLOR_LIST_SELECTION
				: SWT.COLOR_LIST_BACKGROUND);
		Color foreground = getDisplay().getSystemColor(selection ? SWT.COLOR_LIST_SELECTION_TEXT
				: SWT.COLOR_LIST_FOREGROUND);
		colorTree(control, background, foreground);
	}

	private void colorTree(Control control, Color background, Color foreground) {
		control.setBackground(background);
		control.setForeground(foreground);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				colorTree(child, background, foreground);
			}
		}
	}

	/**
	 * The control shown instead of the entries when the list is empty; none here.
	 * 
	 * @return A new child of this composite, or <code>null</code>
	 */
	protected Control createEmptyListElement() {
		return null;
	}

	/**
	 * @param contentElement
	 *            The entry to show
	 * @return A new child of this composite that shows the entry
	 */
	protected abstract Control createListElement(Object contentElement);

	/**
	 * @return The selected entries, in the order of the list
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getSelection() {
		List<T> result = new ArrayList<T>();
		for (int i = 0; i < objects.size(); i++) {
			if (selected.get(i).booleanValue()) {
				result.add((T) objects.get(i));
			}
		}
		return result;
	}

	private void hookRow(Control control, final int index) {
		control.addListener(SWT.MouseDown, event -> {
			setFocus();
			setSelected(index, !selected.get(index).booleanValue());
		});
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				hookRow(child, index);
			}
		}
	}

	/**
	 * Select exactly the entries of the list that are among the given ones.
	 */
	public void selectList(List<?> selection) {
		for (int i = 0; i < objects.size(); i++) {
			setSelected(i, (selection != null) && selection.contains(objects.get(i)));
		}
	}

	/**
	 * Show these entries, none of them selected.
	 */
	public void setListData(List<?> data) {
		for (Control child : getChildren()) {
			child.dispose();
		}
		rows.clear();
		objects.clear();
		selected.clear();
		if (data != null) {
			objects.addAll(data);
		}
		if (objects.isEmpty()) {
			Control empty = createEmptyListElement();
			if (empty != null) {
				empty.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
				colorRow(empty, false);
			}
		}
		for (int i = 0; i < objects.size(); i++) {
			Control row = createListElement(objects.get(i));
			row.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			colorRow(row, false);
			hookRow(row, i);
			rows.add(row);
			selected.add(Boolean.FALSE);
		}
		layout(true, true);
	}

	private void setSelected(int index, boolean selection) {
		selected.set(index, Boolean.valueOf(selection));
		colorRow(rows.get(index), selection);
	}
}
