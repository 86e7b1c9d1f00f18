// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.control.table;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Keeps the columns of a table at their shares of the table's width when it is resized.
 */
public class TableColumnsSizeAdapter {

	private final Map<TableColumn, Double> shares = new LinkedHashMap<TableColumn, Double>();

	private final Table table;

	public TableColumnsSizeAdapter(Table table) {
		this.table = table;
		table.addListener(org.eclipse.swt.SWT.Resize, e -> layout());
	}

	/**
	 * @param share
	 *            the column's part of the width, 0 to 1
	 */
	public void addColumn(TableColumn column, double share) {
		shares.put(column, share);
	}

	protected void layout() {
		int width = table.getClientArea().width;
		if (width <= 0) {
			return;
		}
		for (Map.Entry<TableColumn, Double> entry : shares.entrySet()) {
			if (!entry.getKey().isDisposed()) {
				entry.getKey().setWidth((int) (width * entry.getValue()));
			}
		}
	}
}
