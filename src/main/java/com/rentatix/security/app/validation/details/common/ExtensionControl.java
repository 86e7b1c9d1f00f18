/*
 * Shows the X.509 extensions of one object as a three-column table (OID, name, critical flag)
 * above a read-only text area that holds the selected extension's value. The constructor builds
 * the table, then the details area, then sets the input: critical OIDs first, then non-critical
 * ones, each wrapped in an Extension row. Names and values come from the handler registered for
 * each OID in X509ExtensionRegistry, and each row computes and caches them on first use. Selecting
 * a row goes through listenSelection to selectionChanged, which writes that row's value into the
 * details text.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.claptz.tools.ui.swt.SWTTableTools;

import de.obvara.security.extension.IX509ExtensionHandler;
import de.obvara.security.extension.X509ExtensionRegistry;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.io.IOException;
import java.security.cert.X509Extension;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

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

public class ExtensionControl extends Composite {

	/**
	 * One table row. Its label and value are resolved through the enclosing control on first
	 * access and then kept, so each registry lookup runs at most once per row and property.
	 */
	private class Extension {

		private String oid;
		private boolean critical;
		private String label;
		private String value;

		public Extension(String oid, boolean critical) {
			super();
			this.oid = oid;
			this.critical = critical;
		}

		public String getLabel() {
			// The enclosing getLabel never returns null, so once set this cache is never refilled.
			if (label == null) {
				label = ExtensionControl.this.getLabel(oid);
			}
			return label;
		}

		public String getOid() {
			return oid;
		}

		public String getValue() {
			// The enclosing getValue never returns null, because it turns a null handler string
			// into an empty string, so the lookup is not repeated.
			if (value == null) {
				value = ExtensionControl.this.getValue(oid);
			}
			return value;
		}

		public boolean isCritical() {
			return critical;
		}
	}

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * The object whose extensions are listed; it is set once in the constructor.
	 */
	private X509Extension object;

	private TableViewer extensionsTable;

	/**
	 * Created by createDetailsControl and written by selectionChanged, so it must exist before any
	 * selection event.
	 */
	private Text details;

	public ExtensionControl(Composite parent, X509Extension object) {
		super(parent, SWT.NONE);
		this.object = object;
		initialize();
	}

	/**
	 * Builds the caption label and a wrapping, read-only, multi-line text that fills the remaining
	 * space, with a height hint of 100 pixels.
	 */
	protected void createDetailsControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		SWTTools.configureLayout(gl, false);
		composite.setLayout(gl);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Label label = new Label(composite, SWT.NONE);
		label.setText(Msg.getString("ExtensionControl.LabelValue")); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		details = new Text(composite, SWT.READ_ONLY | SWT.WRAP | SWT.MULTI
				| SWT.BORDER | SWT.V_SCROLL);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.heightHint = 100;
		details.setLayoutData(gd);
	}

	/**
	 * Wraps each OID with the given critical flag, keeping the set's iteration order. A null set,
	 * which X509Extension returns when there are no extensions of that kind, gives an empty list
	 * instead of failing.
	 */
	protected List<Extension> createExtensions(Set<String> oidSet,
			boolean critical) {
		List<Extension> extensions = new ArrayList<Extension>();
		if (oidSet == null) {
			return extensions;
		}
		for (String oid : oidSet) {
			extensions.add(new Extension(oid, critical));
		}
		return extensions;
	}

	/**
	 * Builds the table and its viewer with column widths of 120, 200 and 50 pixels.
	 */
	protected void createExtensionsControl(Composite parent) {
		Table table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.heightHint = 150;
		table.setLayoutData(gd);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		TableColumn column1 = new TableColumn(table, SWT.NONE);
		TableColumn column2 = new TableColumn(table, SWT.NONE);
		TableColumn column3 = new TableColumn(table, SWT.NONE);
		column1.setText(Msg.getString("ExtensionControl.LabelOID")); //$NON-NLS-1$
		column2.setText(Msg.getString("ExtensionControl.LabelName")); //$NON-NLS-1$
		column3.setText(Msg.getString("ExtensionControl.LabelCritical")); //$NON-NLS-1$
		column1.setWidth(120);
		column2.setWidth(200);
		column3.setWidth(50);

		// initialize later feeds this viewer, so this method must run before setInput.
		extensionsTable = new TableViewer(table);
		extensionsTable.setColumnProperties(new String[] { "oid", "name", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"critical" }); //$NON-NLS-1$
		extensionsTable.setContentProvider(new IStructuredContentProvider() {

			@Override
			public void dispose() {
				// nothing to do
			}

			@Override
			public Object[] getElements(Object inputElement) {
				// The input must be the List<Extension> produced by getExtensions; any other input
				// type throws ClassCastException.
				return ((List<Extension>)inputElement).toArray();
			}

			@Override
			public void inputChanged(Viewer viewer, Object oldInput,
					Object newInput) {
				// nothing to do
			}

		});
		extensionsTable.setLabelProvider(new ITableLabelProvider() {

			@Override
			public void addListener(ILabelProviderListener listener) {
				// nothing to do
			}

			@Override
			public void dispose() {
				// nothing to do
			}

			@Override
			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}

			@Override
			public String getColumnText(Object element, int columnIndex) {
				// Column 0 shows the OID, column 1 the handler label and column 2 a localized yes
				// or no. Any other index gives null.
				Extension extension = (Extension) element;
				if (columnIndex == 0) {
					return extension.getOid();
				} else if (columnIndex == 1) {
					return extension.getLabel();
				} else if (columnIndex == 2) {
					return extension.isCritical() ? Msg.getString("ExtensionControl.LabelYes") : Msg.getString("ExtensionControl.LabelNo") ; //$NON-NLS-1$
				}
				return null;
			}

			@Override
			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			@Override
			public void removeListener(ILabelProviderListener listener) {
				// nothing to do
			}

		});
		// Field initializers run before the constructor body calls initialize, so listenSelection
		// is already set here.
		extensionsTable.addSelectionChangedListener(listenSelection);	
		SWTTableTools.enableCopy(extensionsTable);
	}

	/**
	 * Critical extensions come first, then non-critical ones. For example, two critical OIDs and
	 * one non-critical OID give three rows with the two critical ones on top.
	 */
	protected List<Extension> getExtensions() {
		List<Extension> extensions = new ArrayList<Extension>();
		extensions.addAll(createExtensions(getObject()
				.getCriticalExtensionOIDs(), true));
		extensions.addAll(createExtensions(getObject()
				.getNonCriticalExtensionOIDs(), false));
		return extensions;
	}

	/**
	 * "???" marks an OID that has no registered handler.
	 */
	protected String getLabel(String oid) {
		IX509ExtensionHandler extensionHandler = X509ExtensionRegistry.get()
				.lookupExtensionHandler(oid);
		if (extensionHandler == null) {
			return "???"; //$NON-NLS-1$
		} else {
			return extensionHandler.getLabel();
		}
	}

	public X509Extension getObject() {
		return object;
	}

	/**
	 * Returns "???" when no handler exists or reading the value throws IOException, and an empty
	 * string when the handler yields null.
	 */
	protected String getValue(String oid) {
		IX509ExtensionHandler extensionHandler = X509ExtensionRegistry.get()
				.lookupExtensionHandler(oid);
		if (extensionHandler == null) {
			return "???"; //$NON-NLS-1$
		} else {
			try {
				String s = extensionHandler.getStringValue(getObject());
				return s != null ? s : ""; //$NON-NLS-1$
			} catch (IOException e) {
				return "???"; //$NON-NLS-1$
			}
		}
	}

	/**
	 * Order matters here: the table must exist before setInput, and the details text must exist
	 * before any selection can fire.
	 */
	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		SWTTools.configureLayout(gridLayout, false);
		setLayout(gridLayout);

		createExtensionsControl(this);
		createDetailsControl(this);

		extensionsTable.setInput(getExtensions());
		extensionsTable.refresh(true);
	}

	private ISelectionChangedListener listenSelection = new ISelectionChangedListener() {

		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			ExtensionControl.this.selectionChanged(event.getSelection());
		}

	};

	/**
	 * Falls back to an empty string for a non-structured or empty selection, so the details area
	 * is cleared instead of keeping the previous value.
	 */
	protected void selectionChanged(ISelection selection) {
		String text = null;
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection) selection;
			if (!ss.isEmpty()) {
				Extension extension = (Extension) ss.getFirstElement();
				if (extension != null) {
					text = extension.getValue();
				}
			}
		}
		if (text == null) {
			text = ""; //$NON-NLS-1$
		}
		details.setText(text);
	}
}
