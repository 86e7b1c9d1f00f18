package com.rentatix.security.app.validation.details;

import de.obvara.security.validation.IInfo;
import de.obvara.security.validation.IInfoSet;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Shows the entries of an {@link IInfoSet}: as rows of a title label and a read-only value, or as a
 * table whose column headers are the set's title and text labels.
 */
public class InfoSetControl extends Composite {

	private IInfoSet infoSet;

	/**
	 * @param table
	 *            true for a table with column headers, false for label/value rows
	 */
	public InfoSetControl(Composite parent, IInfoSet infoSet, boolean table) {
		super(parent, SWT.NONE);
		this.infoSet = infoSet;
		if (table) {
			createTable();
		} else {
			createRows();
		}
	}

	protected void createRows() {
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		setLayout(layout);
		for (IInfo info : infoSet.getInfos()) {
			Label title = new Label(this, SWT.NONE);
			title.setText(safe(info.getTitle()) + ":"); //$NON-NLS-1$
			title.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
			// A read-only text wraps long values such as fingerprints and can be copied.
			Text value = new Text(this, SWT.WRAP | SWT.READ_ONLY);
			value.setText(safe(info.getText()));
			value.setBackground(getBackground());
			GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
			data.widthHint = 100;
			value.setLayoutData(data);
		}
	}

	protected void createTable() {
		GridLayout layout = new GridLayout();
		SWTTools.configureLayout(layout, false);
		setLayout(layout);
		Table table = new Table(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		TableColumn titleColumn = new TableColumn(table, SWT.LEFT);
		titleColumn.setText(safe(infoSet.getTitleLabel()));
		TableColumn textColumn = new TableColumn(table, SWT.LEFT);
		textColumn.setText(safe(infoSet.getTextLabel()));
		for (IInfo info : infoSet.getInfos()) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(new String[] { safe(info.getTitle()), safe(info.getText()) });
		}
		titleColumn.pack();
		textColumn.pack();
	}

	public IInfoSet getInfoSet() {
		return infoSet;
	}

	private String safe(String text) {
		return (text == null) ? "" : text; //$NON-NLS-1$
	}
}
