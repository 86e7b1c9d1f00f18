// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.viewer.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Edits a map of strings in a table of names and values: a click on a cell edits it, "Add" makes
 * a new entry and "Remove" deletes the selected ones. The changes go straight into the map given
 * to {@link #setValue(Map)}.
 */
public class StringMapViewer {

	private final Composite composite;

	private Map<String, String> map = Collections.emptyMap();

	private final TableViewer viewer;

	public StringMapViewer(Composite parent, int style) {
		super();
		composite = new Composite(parent, style);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		viewer = new TableViewer(composite, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
		viewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		addColumn("Name", true); //$NON-NLS-1$
		addColumn("Value", false); //$NON-NLS-1$

		Button add = new Button(composite, SWT.PUSH);
		add.setText("Add"); //$NON-NLS-1$
		add.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		add.addListener(SWT.Selection, event -> onAdd());
		Button remove = new Button(composite, SWT.PUSH);
		remove.setText("Remove"); //$NON-NLS-1$
		remove.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		remove.addListener(SWT.Selection, event -> onRemove());
	}

	private void addColumn(String label, final boolean key) {
		TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setText(label);
		column.getColumn().setWidth(key ? 150 : 250);
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				String text = key ? (String) element : map.get(element);
				return (text == null) ? "" : text; //$NON-NLS-1$
			}
		});
		column.setEditingSupport(new EditingSupport(viewer) {
			@Override
			protected boolean canEdit(Object element) {
				return true;
			}

			@Override
			protected CellEditor getCellEditor(Object element) {
				return new TextCellEditor(viewer.getTable());
			}

			@Override
			protected Object getValue(Object element) {
				String text = key ? (String) element : map.get(element);
				return (text == null) ? "" : text; //$NON-NLS-1$
			}

			@Override
			protected void setValue(Object element, Object value) {
				String text = String.valueOf(value);
				if (!key) {
					map.put((String) element, text);
				} else if (!text.isEmpty() && !map.containsKey(text)) {
					map.put(text, map.remove(element));
				}
				refresh();
			}
		});
	}

	public Control getControl() {
		return composite;
	}

	private void onAdd() {
		String key = "name"; //$NON-NLS-1$
		for (int i = 1; map.containsKey(key); i++) {
			key = "name" + i; //$NON-NLS-1$
		}
		map.put(key, ""); //$NON-NLS-1$
		refresh();
		viewer.editElement(key, 0);
	}

	private void onRemove() {
		for (Object key : ((IStructuredSelection) viewer.getSelection()).toList()) {
			map.remove(key);
		}
		refresh();
	}

	private void refresh() {
		List<String> keys = new ArrayList<String>(map.keySet());
		Collections.sort(keys);
		viewer.setInput(keys);
	}

	/**
	 * @param map
	 *            The map to show and edit; <code>null</code> shows nothing
	 */
	public void setValue(Map<String, String> map) {
		this.map = (map == null) ? new HashMap<String, String>() : map;
		refresh();
	}
}
