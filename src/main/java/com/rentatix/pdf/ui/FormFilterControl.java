/*
 * An SWT composite with a read-only combo listing the FormFilter items in order and a check-box
 * table of a field set's fields. Combo index and item index match, so getFilter and setFilter map
 * between them directly. Each row keeps its field reference as data and its shown name as text.
 * Checks are read back as names or references and survive a change of field set by name.
 */
package com.rentatix.pdf.ui;

import com.rentatix.application.pdf.common.FormFilter;
import com.rentatix.application.pdf.common.IFieldSet;

import de.obvara.pdf.design.widget.IFieldReference;
import de.obvara.tools.enumeration.EnumItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Chooses form fields: a filter (all, only those checked, all but those checked) and the fields
 * of a field set, each with a check box.
 */
public class FormFilterControl extends Composite {

	private final Combo filterCombo;

	private final Table fieldTable;

	private IFieldSet fieldSet;

	public FormFilterControl(Composite parent, int style, IFieldSet fieldSet) {
		super(parent, style);
		setLayout(new GridLayout(1, false));
		filterCombo = new Combo(this, SWT.READ_ONLY);
		for (EnumItem item : FormFilter.META.getItems()) {
			filterCombo.add(item.getLabel());
		}
		filterCombo.select(0);
		fieldTable = new Table(this, SWT.CHECK | SWT.BORDER);
		fieldTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Called while the table is still empty, so no names carry over.
		setFieldSet(fieldSet);
	}

	public List<String> getFieldNames() {
		List<String> names = new ArrayList<String>();
		for (TableItem item : fieldTable.getItems()) {
			if (item.getChecked()) {
				names.add(item.getText());
			}
		}
		return names;
	}

	/**
	 * The fields checked.
	 */
	public List<IFieldReference> getFields() {
		List<IFieldReference> fields = new ArrayList<IFieldReference>();
		for (TableItem item : fieldTable.getItems()) {
			if (item.getChecked()) {
				fields.add((IFieldReference) item.getData());
			}
		}
		return fields;
	}

	public IFieldSet getFieldSet() {
		return fieldSet;
	}

	public FormFilter getFilter() {
		// With no selection the index is -1; Math.max maps it to the first item.
		return (FormFilter) FormFilter.META.getItems()[Math.max(0, filterCombo.getSelectionIndex())];
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		filterCombo.setEnabled(enabled);
		fieldTable.setEnabled(enabled);
	}

	public void setFieldNames(List<String> names) {
		for (TableItem item : fieldTable.getItems()) {
			// A null list unchecks every row.
			item.setChecked(names != null && names.contains(item.getText()));
		}
	}

	/**
	 * Show the fields of the set; the names checked stay checked.
	 */
	public void setFieldSet(IFieldSet fieldSet) {
		// Names are read before the table is cleared; rows with the same text in the new set come
		// back checked.
		List<String> checked = getFieldNames();
		this.fieldSet = fieldSet;
		fieldTable.removeAll();
		if (fieldSet != null) {
			for (IFieldReference field : fieldSet.getFields()) {
				TableItem item = new TableItem(fieldTable, SWT.NONE);
				// New fields share one label, so if one of them was checked, every new field is
				// checked after a reset.
				item.setText(field.isNew() ? "(new signature field)" : field.getField().getQualifiedName()); //$NON-NLS-1$
				item.setData(field);
				item.setChecked(checked.contains(item.getText()));
			}
		}
	}

	public void setFilter(FormFilter filter) {
		EnumItem[] items = FormFilter.META.getItems();
		for (int i = 0; i < items.length; i++) {
			// Compared by identity; a filter not among the items leaves the selection unchanged.
			if (items[i] == filter) {
				filterCombo.select(i);
			}
		}
	}
}
