// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.viewer.common;

import de.obvara.tools.presentation.common.PresentationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A read-only drop-down that chooses one of a list of objects, each shown by its presentation
 * label (its string where it has none). A nullable selector has an empty first entry that stands
 * for <code>null</code>; one that is not nullable always shows an object while it has any.
 */
public class ObjectDropDownSelector<T> {

	private final Combo combo;

	private boolean nullable;

	private final List<T> values = new ArrayList<T>();

	public ObjectDropDownSelector(Composite parent) {
		this(parent, SWT.NONE);
	}

	public ObjectDropDownSelector(Composite parent, int style) {
		super();
		combo = new Combo(parent, style | SWT.DROP_DOWN | SWT.READ_ONLY);
	}

	public Control getControl() {
		return combo;
	}

	/**
	 * @return The chosen object, or <code>null</code>
	 */
	public T getValue() {
		int index = combo.getSelectionIndex() - (nullable ? 1 : 0);
		return (index < 0) ? null : values.get(index);
	}

	private void refresh(T selected) {
		List<String> items = new ArrayList<String>();
		if (nullable) {
			items.add(""); //$NON-NLS-1$
		}
		for (T value : values) {
			items.add(PresentationAdapter.create(value, String.valueOf(value)).getLabel());
		}
		combo.setItems(items.toArray(new String[items.size()]));
		setValue(selected);
	}

	/**
	 * @param nullable
	 *            Whether the empty entry for <code>null</code> is offered
	 */
	public void setNullable(boolean nullable) {
		T selected = getValue();
		this.nullable = nullable;
		refresh(selected);
	}

	/**
	 * Choose an object; one that is not in the list chooses <code>null</code> if the selector is
	 * nullable and the first object if not.
	 */
	public void setValue(T value) {
		int index = values.indexOf(value);
		if ((index < 0) && !nullable && !values.isEmpty()) {
			index = 0;
		}
		if (nullable) {
			combo.select(index + 1);
		} else if (index < 0) {
			combo.deselectAll();
		} else {
			combo.select(index);
		}
	}

	/**
	 * Offer these objects; the chosen one stays chosen if it is among them.
	 */
	public void setValues(List<T> newValues) {
		T selected = getValue();
		values.clear();
		if (newValues != null) {
			values.addAll(newValues);
		}
		refresh(selected);
	}
}
