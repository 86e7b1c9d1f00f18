/*
 * Makes the cells of a JFace table selectable for copying by turning each column into a read-only
 * text editor that shows the label text. enableCopy wraps every existing column in a viewer column
 * whose editing support returns the table label provider's column text. A mouse-down listener
 * finds the clicked cell and opens that editor. Edited values are never written back.
 */
package com.rentatix.claptz.tools.ui.swt;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeColumnViewerLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * 
 * SWT utilities for special SWT Table related task.
 */
public class SWTTableTools {

	/**
	 * Enable copying of text from the given table.
	 * 
	 * @param tableViewer
	 */
	public static void enableCopy(final TableViewer tableViewer) {
		final Table table = tableViewer.getTable();
		// The viewer's label provider is wrapped for each column, so cells keep showing their
		// text.
		for (int i = 0; i < table.getColumnCount(); i++) {
			final TableColumn column = table.getColumn(i);
			final TableViewerColumn viewerColumn = new TableViewerColumn(
					tableViewer, column);
			viewerColumn.setEditingSupport(new ColumnEditor(tableViewer, i));
			viewerColumn.setLabelProvider(new TreeColumnViewerLabelProvider(
					tableViewer.getLabelProvider()));
		}
		table.addListener(SWT.MouseDown, new Listener() {
			@Override
			public void handleEvent(Event event) {
				Point point = new Point(event.x, event.y);
				// Rows are scanned from the top visible index onward. The first cell whose bounds
				// contain the click point is opened, and the search stops there.
				for (int i = table.getTopIndex(); i < table.getItemCount(); i++) {
					TableItem item = table.getItem(i);
					for (int j = 0; j < table.getColumnCount(); j++) {
						if (item.getBounds(j).contains(point)) {
							Object element = item.getData();
							tableViewer.editElement(element, j);
							return;
						}
					}
				}

			}
		});
	}

	/**
	 * Editing support for one column index. canEdit always returns true and setValue discards the
	 * value, so the editor only displays text.
	 */
	private static class ColumnEditor extends EditingSupport {

		private int index;

		private CellEditor cellEditor;

		public ColumnEditor(ColumnViewer viewer, int index) {
			super(viewer);
			this.index = index;
		}

		protected Table getTable() {
			return getTableViewer().getTable();
		}

		protected TableViewer getTableViewer() {
			return (TableViewer) getViewer();
		}

		protected ITableLabelProvider getLabelProvider() {
			IBaseLabelProvider labelProvider = getTableViewer()
					.getLabelProvider();
			if (labelProvider instanceof ITableLabelProvider) {
				return (ITableLabelProvider) labelProvider;
			}
			return null;
		}

		@Override
		protected boolean canEdit(Object element) {
			return true;
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			if (cellEditor == null) {
				// Created once per column on first use; READ_ONLY lets the text be selected and
				// copied but not typed over.
				cellEditor = new TextCellEditor(getTable(), SWT.READ_ONLY);
			}
			return cellEditor;
		}

		@Override
		protected Object getValue(Object element) {
			ITableLabelProvider labelProvider = getLabelProvider();
			// Without an ITableLabelProvider there is no per-column text, so the editor receives
			// null.
			if (labelProvider == null) {
				return null;
			}
			return labelProvider.getColumnText(element, index);
		}

		@Override
		protected void setValue(Object element, Object value) {
		}

	}
}
