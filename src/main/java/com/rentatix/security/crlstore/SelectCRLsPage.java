/*
 * Wizard page that lists the CRL nodes stored in the wizard arguments under ARG_CRLS in a checkbox
 * table showing name, next update and this update. It starts with the outdated nodes that can be
 * updated already checked, and its buttons change the checks and refresh the wizard buttons. The
 * page is complete only while at least one node is checked. On commit the checked nodes are
 * written back under the same key, replacing the full list for later steps.
 */
package com.rentatix.security.crlstore;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.security.crl.IX509CRL;
import de.obvara.swt.control.table.TableColumnsSizeAdapter;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class SelectCRLsPage extends CommonWizardPage {

	public static final String PAGE_NAME="SelectCRLs"; //$NON-NLS-1$

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Reused by every date cell; each use sets the time and reads it back at once.
	 */
	private final Calendar calendar = Calendar.getInstance();

	/**
	 * Non-node elements get empty text. Column 0 holds only the check box and gets null.
	 */
	private final ITableLabelProvider tableLabelProvider = new ITableLabelProvider() {

		public void addListener(ILabelProviderListener listener) {
		}

		public void dispose() {
		}

		protected String formatDate(Date date) {
			return DateFormat.getDateInstance().format(date);
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (!(element instanceof IX509CRLNode)) {
				return ""; //$NON-NLS-1$
			}
			// Column 1 shows the name, column 2 the next update and column 3 this update.
			if (columnIndex == 1) {
				return ((IX509CRLNode) element).getName();
			} else if (columnIndex == 2) {
				String dateFormatted = null;
				try {
					IX509CRL x509CRL = ((IX509CRLNode) element).getX509CRL();
					if (x509CRL != null) {
						if (x509CRL.getNextUpdate() != null) {
							calendar.setTime(x509CRL.getNextUpdate());
							dateFormatted = formatDate(calendar.getTime());
						}
					}
				} catch (Exception e) {
				}
				if(dateFormatted == null) {
					dateFormatted = "n.a.";
				}
				return dateFormatted;
			} else if (columnIndex == 3) {
				String dateFormatted = null;
				try {
					IX509CRL x509CRL = ((IX509CRLNode) element).getX509CRL();
					if (x509CRL != null) {
						if (x509CRL.getThisUpdate() != null) {
							calendar.setTime(x509CRL.getThisUpdate());
							dateFormatted = formatDate(calendar.getTime());
						}
					}
				} catch (Exception e) {
				}
				if(dateFormatted == null) {
					dateFormatted = "n.a.";
				}
				return dateFormatted;
			}
			return null;
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
		}

	};

	private CheckboxTableViewer viewer;

	private Button selectOutdatedButton;

	private Button selectAllButton;

	private Button deselectAllButton;

	public SelectCRLsPage() {
		super(PAGE_NAME);
		setTitle(Msg.getString("SelectCRLsPage.Title")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		FormLayout layout = new FormLayout();
		SWTTools.configureLayout(layout, false);
		container.setLayout(layout);

		// the table viewer
		String[] columnTitles = { "", //$NON-NLS-1$
				Msg.getString("SelectCRLsPage.ColumnName"), //$NON-NLS-1$
				Msg.getString("SelectCRLsPage.ColumnExpires"), //$NON-NLS-1$
				Msg.getString("SelectCRLsPage.ColumnLastUpdate") }; //$NON-NLS-1$
		viewer = CheckboxTableViewer.newCheckList(container, SWT.BORDER
				| SWT.FULL_SELECTION);
		viewer.getTable().setLinesVisible(true);
		viewer.getTable().setHeaderVisible(true);
		// creating columns
		TableColumn column0 = new TableColumn(viewer.getTable(), SWT.NONE);
		TableColumn column1 = new TableColumn(viewer.getTable(), SWT.NONE);
		TableColumn column2 = new TableColumn(viewer.getTable(), SWT.NONE);
		TableColumn column3 = new TableColumn(viewer.getTable(), SWT.NONE);
		column0.setText(columnTitles[0]);
		column1.setText(columnTitles[1]);
		column2.setText(columnTitles[2]);
		column3.setText(columnTitles[3]);
		// Initial widths total 625, and the adapter fractions are the same proportions: 35/625 =
		// 0.056, 350/625 = 0.56 and 120/625 = 0.192. The four fractions add up to 1.
		column0.setWidth(35);
		column1.setWidth(350);
		column2.setWidth(120);
		column3.setWidth(120);
		TableColumnsSizeAdapter tableColumnsSizeAdapter = new TableColumnsSizeAdapter(
				viewer.getTable());
		tableColumnsSizeAdapter.addColumn(column0, 0.056);
		tableColumnsSizeAdapter.addColumn(column1, 0.56);
		tableColumnsSizeAdapter.addColumn(column2, 0.192);
		tableColumnsSizeAdapter.addColumn(column3, 0.192);

		viewer.setColumnProperties(new String[] { "update", //$NON-NLS-1$
				"name", "expires", "lastupdate" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setLabelProvider(tableLabelProvider);
		// The input must be set before selectOutdated, which reads it back from the viewer.
		viewer.setInput(getCRLs());
		selectOutdated();

		// User clicks change completeness, so the wizard buttons are refreshed on each one.
		viewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				getContainer().updateButtons();
			}
		});

		// pagewide buttons
		Composite areaButtons = new Composite(container, SWT.NONE);
		GridLayout buttonLayout = new GridLayout(3, false);
		SWTTools.configureLayout(buttonLayout, true);
		areaButtons.setLayout(buttonLayout);

		selectOutdatedButton = new Button(areaButtons, SWT.PUSH);
		selectOutdatedButton.setText(Msg
				.getString("SelectCRLsPage.LabelSelectOutdated")); //$NON-NLS-1$
		selectOutdatedButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectOutdated();
			}
		});

		selectAllButton = new Button(areaButtons, SWT.PUSH);
		selectAllButton.setText(Msg.getString("SelectCRLsPage.LabelSelectAll")); //$NON-NLS-1$
		selectAllButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectAll();
			}
		});
		deselectAllButton = new Button(areaButtons, SWT.PUSH);
		deselectAllButton.setText(Msg
				.getString("SelectCRLsPage.LabelDeselectAll")); //$NON-NLS-1$
		deselectAllButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				deselectAll();
			}
		});

		Table tree = viewer.getTable();
		FormData data = new FormData();
		data.left = new FormAttachment(0, 5);
		data.right = new FormAttachment(100, -5);
		data.top = new FormAttachment(0, 5);
		// The table stops 60 pixels above the bottom; the button area fills the gap from 5 below
		// the table to 5 above the bottom.
		data.bottom = new FormAttachment(100, -60);
		tree.setLayoutData(data);

		data = new FormData();
		data.left = new FormAttachment(0, 5);
		data.right = new FormAttachment(100, -5);
		data.top = new FormAttachment(tree, 5);
		data.bottom = new FormAttachment(100, -5);
		areaButtons.setLayoutData(data);
		
		setControl(container);
	}

	/**
	 * Changes made in code are followed by their own button refresh; the check-state listener
	 * covers user clicks.
	 */
	protected void deselectAll() {
		viewer.setAllChecked(false);
		getContainer().updateButtons();
	}

	/**
	 * Falls back to an empty list when the argument is absent.
	 */
	protected List getCRLs() {
		return (List) getArgs().get(UpdateCRLsProcessor.ARG_CRLS,
				Collections.emptyList());
	}

	@Override
	public boolean isPageComplete() {
		// May be called before createControl, while the viewer does not exist yet.
		if (!isControlCreated()) {
			return false;
		}
		Object[] checkedCRLs = viewer.getCheckedElements();
		return (checkedCRLs != null) && (checkedCRLs.length > 0);
	}

	@Override
	protected boolean pageCommit() {
		// Arrays.asList gives a fixed-size list of the checked nodes, which replaces the full
		// list.
		setCRLs(Arrays.asList(viewer.getCheckedElements()));
		return super.pageCommit();
	}

	protected void selectAll() {
		viewer.setAllChecked(true);
		getContainer().updateButtons();

	}

	/**
	 * Clears all checks first, then checks each node that can be updated and is outdated. Every
	 * element is cast to IX509CRLNode, so the input may hold nothing else.
	 */
	protected void selectOutdated() {
		viewer.setAllChecked(false);
		List input = (List) viewer.getInput();
		for (Iterator iter = input.iterator(); iter.hasNext();) {
			IX509CRLNode node = (IX509CRLNode) iter.next();
			if (node.canUpdate()) {
				if (node.isOutdated()) {
					viewer.setChecked(node, node.canUpdate());
				}
			}
		}
		getContainer().updateButtons();
	}

	protected void setCRLs(List crls) {
		getArgs().put(UpdateCRLsProcessor.ARG_CRLS, crls);
	}
}
