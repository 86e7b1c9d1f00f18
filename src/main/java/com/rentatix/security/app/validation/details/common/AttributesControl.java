/*
 * Shows an array of X.509 attributes as a two-column table of type and label, with a read-only
 * text area below it. Selecting a row writes that attribute's string value into the text area.
 * initialize builds the table first, then the text area, and only then sets the table input. This
 * order matters because setInput needs the viewer and the selection listener writes into the text
 * area. A null array is shown as an empty table.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.claptz.tools.ui.swt.SWTTableTools;

import de.obvara.security.certificate.IX509Attribute;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * A composite to visualize all certificate attributes of an
 * {@linkplain IX509AttributeCertificate}
 */
public class AttributesControl extends Composite {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * May be null; getAttributes turns null into an empty list, so the viewer never receives a
	 * null input.
	 */
	private IX509Attribute[] attributes;

	private TableViewer attributesTable;

	private Text details;

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * createExtensionsControl registers it.
	 */
	private ISelectionChangedListener listenSelection = new ISelectionChangedListener() {
		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			AttributesControl.this.selectionChanged(event.getSelection());
		}
	};

	public AttributesControl(Composite parent, IX509Attribute[] attributes) {
		super(parent, SWT.NONE);
		this.attributes = attributes;
		// Called after the array is stored, because initialize reads it through getAttributes.
		initialize();
	}

	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		SWTTools.configureLayout(gridLayout, true);
		this.setLayout(gridLayout);
		createExtensionsControl(this);
		createDetailsControl(this);
		// The input is always a List, which matches the cast in the content provider's
		// getElements.
		attributesTable.setInput(getAttributes());
		attributesTable.refresh(true);
	}

	protected void createExtensionsControl(Composite parent) {
		// FULL_SELECTION highlights the whole row. Without SWT.MULTI only one row can be selected,
		// so getFirstElement in selectionChanged sees the whole selection.
		Table table = new Table(parent, SWT.FULL_SELECTION);
		GridData tableGD = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableGD.heightHint = 150;
		table.setLayoutData(tableGD);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		TableColumn columnOid = new TableColumn(table, SWT.NONE);
		TableColumn columnName = new TableColumn(table, SWT.NONE);
		columnOid.setText(Msg.getString("AttributesControl.LabelOID")); //$NON-NLS-1$
		columnName.setText(Msg.getString("AttributesControl.LabelName")); //$NON-NLS-1$
		columnOid.setWidth(120);
		columnName.setWidth(200);
		attributesTable = new TableViewer(table);
		attributesTable.setColumnProperties(new String[] {
		"oid", //$NON-NLS-1$
				"name", //$NON-NLS-1$
				"critical" }); //$NON-NLS-1$
		attributesTable.setContentProvider(new IStructuredContentProvider() {
			@Override
			public void inputChanged(Viewer viewer, Object oldInput,
					Object newInput) {
			}

			@Override
			public void dispose() {
			}

			@Override
			public Object[] getElements(Object inputElement) {
				// The input must be a List; getAttributes always returns one, either empty or
				// wrapping the array.
				return ((List<?>) inputElement).toArray();
			}
		});
		attributesTable.setLabelProvider(new ITableLabelProvider() {

			@Override
			public void dispose() {
			}

			@Override
			public void removeListener(ILabelProviderListener listener) {
			}

			@Override
			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}

			@Override
			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			@Override
			public void addListener(ILabelProviderListener listener) {
			}

			@Override
			public String getColumnText(Object element, int columnIndex) {
				// Every element comes from the attributes array, so the cast holds for each row.
				IX509Attribute attribute = (IX509Attribute) element;
				if (columnIndex == 0) {
					return attribute.getType();
				}
				if (columnIndex == 1) {
					return attribute.getLabel();
				}
				// Only indexes 0 and 1 get text; any other column index gets none.
				return null;
			}
		});
		attributesTable.addSelectionChangedListener(listenSelection);
		SWTTableTools.enableCopy(attributesTable);
	}

	protected void createDetailsControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		SWTTools.configureLayout(gridLayout, false);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Label label = new Label(composite, SWT.NONE);
		label.setText(Msg.getString("ExtensionControl.LabelValue")); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		// READ_ONLY lets the user select and copy the value but not edit it, and WRAP together
		// with V_SCROLL breaks long values into lines that scroll vertically.
		details = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.MULTI
				| SWT.V_SCROLL | SWT.WRAP);
		GridData textGD = new GridData(SWT.FILL, SWT.FILL, true, true);
		textGD.heightHint = 100;
		details.setLayoutData(textGD);

	};

	/**
	 * The value is read only from a non-empty structured selection whose first element is
	 * non-null. In every other case v stays null and becomes an empty string, because SWT's
	 * Text.setText rejects null. Clearing the selection therefore empties the text area.
	 */
	protected void selectionChanged(ISelection selection) {
		String v = null;
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			if (!structuredSelection.isEmpty()) {
				IX509Attribute attribute = (IX509Attribute) structuredSelection
						.getFirstElement();
				if (attribute != null) {
					v = attribute.getStringValue();
				}
			}
		}
		if (v == null)
			v = ""; //$NON-NLS-1$
		details.setText(v);
	}

	/**
	 * Arrays.asList wraps the array without copying it, so the list reflects the array as it is at
	 * the time of the call.
	 */
	protected List<IX509Attribute> getAttributes() {
		if (attributes == null)
			return Collections.emptyList();
		return Arrays.asList(attributes);
	}

}
