/*
 * Shows the installed licenses in a resizable dialog holding the read-only installation key, a
 * table of licenses sorted by product name, and export and delete buttons. showLicenses keeps one
 * dialog in a static field, creating it on demand, and close clears that field again. The
 * constructor registers a repository change listener that calls update, and close unregisters it,
 * so the table follows repository changes while the dialog lives. update reads the repository's
 * licenses, sorts them by product name and hands them to the table viewer, whose
 * LocalLabelProvider turns each license into nine column texts.
 */
package com.rentatix.claptz.common.license.swt;

import com.rentatix.claptz.common.license.ClaptzLicenseTools;
import com.rentatix.claptz.common.ui.Dialog;
import com.rentatix.claptz.common.ui.MessageDialog;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.ui.UITools;
import com.rentatix.claptz.stage.instrument.IInstrument;
import com.rentatix.claptz.stage.instrument.InstrumentTools;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;

import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.license.License;
import de.obvara.tools.license.LicenseException;
import de.obvara.tools.license.LicenseProduct;
import de.obvara.tools.license.LicenseRepository;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.swt.SWTTools;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for viewing, exporting and deleting the installed licenses.
 */
public class LicenseDialog extends TrayDialog {
	/**
	 * Parents the dialog on the stage's shell if there is one, otherwise on a default shell;
	 * protected so a subclass can supply its own dialog.
	 */
	protected static LicenseDialog createLicenseDialog() {
		return new LicenseDialog(SWTStageTools.getParentShellOrDefault());
	}

	final private static MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Only dialog reached through showLicenses; stays set while that dialog is open and is reset
	 * to null by close.
	 */
	private static LicenseDialog licensesDialog;

	/**
	 * Reuses the cached dialog if present, so a second call before closing reopens the same
	 * instance instead of creating another.
	 */
	public static void showLicenses() {
		if (licensesDialog == null) {
			licensesDialog = createLicenseDialog();
		}
		licensesDialog.open();
	}

	private Text keyText;

	private Table tableLicense;

	private TableViewer viewerLicense;

	/**
	 * Repository changes may be reported from any thread, so the table refresh is passed through
	 * the toolkit's invokeNow rather than touching widgets directly.
	 */
	private INotificationListener listenRepositoryChange = new INotificationListener() {
		public void handleEvent(Event e) {
			Toolkit.get().invokeNow(new Runnable() {
				public void run() {
					update();
				}
			});
		}
	};

	private ITableLabelProvider labelProvider;

	private IStructuredContentProvider contentProvider;

	/**
	 * Create the dialog.
	 */
	public LicenseDialog(Shell parentShell) {
		super(parentShell);
		// Registration happens before any widget exists, so update must not run until
		// createDialogArea has built the viewer; close is where this listener is removed.
		LicenseRepository.get().addChangeListener(listenRepositoryChange);
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
	}

	@Override
	public boolean close() {
		LicenseRepository.get()
				.removeChangeListener(listenRepositoryChange);
		// Clearing the static reference makes the next showLicenses call build a fresh dialog,
		// since a closed dialog's widgets are disposed.
		licensesDialog = null;
		return super.close();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Msg.getString("LicenseRepositoryDialog.Title")); //$NON-NLS-1$
		SWTTools.configureShell(newShell);
		// Fixed initial size; the RESIZE and MAX style bits set in the constructor let the user
		// enlarge it.
		newShell.setSize(500, 400);
	}

	/**
	 * Create contents of the dialog.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// Providers are created first because the viewer built further down needs both before
		// update gives it input.
		labelProvider = new LocalLabelProvider(parent.getDisplay());
		contentProvider = new ArrayContentProvider();
		//
		Composite composite = (Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).numColumns = 2;
		//
		Label labelKey = new Label(composite, SWT.NONE);
		labelKey.setText(Msg.getString("LicenseRepositoryDialog.LabelKey")); //$NON-NLS-1$
		//
		keyText = new Text(composite, SWT.BORDER);
		keyText.setEditable(false);
		// The key may be null when none exists; the text field then stays empty.
		String installKey = LicenseRepository.get().getInstallationKey();
		if (installKey != null) {
			keyText.setText(installKey);
		}
		keyText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		//
		tableLicense = new Table(composite, SWT.BORDER);
		tableLicense.setLinesVisible(true);
		tableLicense.setHeaderVisible(true);
		// Columns are created in the order product, version, state, properties, from, to, type,
		// quantity, key, which is exactly the column index 0 to 8 order that getColumnText
		// switches on.
		createTableHeader(tableLicense);
		// Spans both grid columns and grabs space in both directions, so the table takes up all
		// the extra room when the dialog is resized.
		GridData gd_tableLicense = new GridData(SWT.FILL, SWT.FILL, true, true,
				2, 1);
		tableLicense.setLayoutData(gd_tableLicense);
		viewerLicense = new TableViewer(tableLicense);
		viewerLicense.setLabelProvider(labelProvider);
		viewerLicense.setContentProvider(contentProvider);

		Composite composite_1 = new Composite(composite, SWT.NONE);
		RowLayout rowLayout = new RowLayout();
		rowLayout.marginTop = 0;
		rowLayout.marginLeft = 0;
		rowLayout.marginBottom = 0;
		rowLayout.marginRight = 0;
		// Four horizontal dialog units between the export and delete buttons, converted with the
		// dialog's font metrics.
		rowLayout.spacing = convertHorizontalDLUsToPixels(4);
		composite_1.setLayout(rowLayout);
		composite_1.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
				false, 2, 1));
		//
		Button buttonExport = new Button(composite_1, SWT.PUSH);
		buttonExport.setText(Msg
				.getString("LicenseRepositoryDialog.LabelExport")); //$NON-NLS-1$
		buttonExport.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Selection handlers only delegate, so subclasses can override licensesExport and
				// licensesDelete.
				licensesExport();
			}
		});
		Button buttonDelete = new Button(composite_1, SWT.PUSH);
		buttonDelete.setText(Msg
				.getString("LicenseRepositoryDialog.LabelDelete")); //$NON-NLS-1$
		buttonDelete.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				licensesDelete();
			}
		});
		//

		update();
		//
		return composite;
	}

	protected void createTableHeader(Table table) {
		//
		TableColumn tableColumnProduct = new TableColumn(table, SWT.NONE);
		tableColumnProduct.setText(Msg
				.getString("LicenseRepositoryDialog.LabelProductName")); //$NON-NLS-1$
		tableColumnProduct.pack();
		// pack sizes the column to its header text, but the fixed width set right after overrides
		// it; the same pattern holds for every column below.
		tableColumnProduct.setWidth(150);
		//
		TableColumn columnVersion = new TableColumn(table, SWT.NONE);
		columnVersion.setText(Msg
				.getString("LicenseRepositoryDialog.LabelVersion")); //$NON-NLS-1$
		columnVersion.pack();
		columnVersion.setWidth(40);
		//
		TableColumn tableColumnState = new TableColumn(table, SWT.NONE);
		tableColumnState.setText(Msg
				.getString("LicenseRepositoryDialog.LabelState")); //$NON-NLS-1$
		tableColumnState.pack();
		tableColumnState.setWidth(220);
		//
		TableColumn columnProperties = new TableColumn(table, SWT.NONE);
		columnProperties.setText(Msg
				.getString("LicenseRepositoryDialog.LabelProperties")); //$NON-NLS-1$
		columnProperties.pack();
		columnProperties.setWidth(200);
		//
		TableColumn columnFrom = new TableColumn(table, SWT.NONE);
		columnFrom.setText(Msg.getString("LicenseRepositoryDialog.LabelFrom")); //$NON-NLS-1$
		columnFrom.pack();
		columnFrom.setWidth(90);
		//
		TableColumn columnTo = new TableColumn(table, SWT.NONE);
		columnTo.setText(Msg.getString("LicenseRepositoryDialog.LabelTo")); //$NON-NLS-1$
		columnTo.pack();
		columnTo.setWidth(90);
		//
		TableColumn columnType = new TableColumn(table, SWT.NONE);
		columnType.setText(Msg.getString("LicenseRepositoryDialog.LabelType")); //$NON-NLS-1$
		columnType.pack();
		columnType.setWidth(60);
		//
		TableColumn columnQuant = new TableColumn(table, SWT.NONE);
		columnQuant.setText(Msg
				.getString("LicenseRepositoryDialog.LabelQuantity")); //$NON-NLS-1$
		columnQuant.pack();
		columnQuant.setWidth(100);
		//
		TableColumn columnKey = new TableColumn(table, SWT.NONE);
		columnKey.setText(Msg
				.getString("LicenseRepositoryDialog.LabelInstallKey")); //$NON-NLS-1$
		columnKey.pack();
		columnKey.setWidth(150);
	}

	/**
	 * Cancel and close the dialog.
	 */
	protected void doCancel() {
		// Sets the cancel return code before closing so callers of open see Window.CANCEL.
		setReturnCode(Window.CANCEL);
		close();
	}

	/**
	 * Hook called when OK is pressed, before the dialog closes.
	 */
	public void doOK() {
		// nothing to do here
	}

	/**
	 * remove any installed license keys after acknowledgment
	 */
	protected void licensesDelete() {
		Dialog box = MessageDialog
				.createYesNo(
						null,
						Msg.getString("LicenseRepositoryDialog.TitleMessage"), Msg.getString("LicenseRepositoryDialog.MessageClear"), Dialog.RC_YES); //$NON-NLS-1$ //$NON-NLS-2$
		box.open();
		// Any answer other than yes, including closing the box, leaves the licenses untouched.
		if (box.getResultCode() != Dialog.RC_YES) {
			return;
		}
		// Refreshes right away; the change listener may also call update when the repository fires
		// its event.
		LicenseRepository.get().clearLocalLicenses();
		update();
	}

	protected void licensesExport() {
		String title = Msg
				.getString("LicenseRepositoryDialog.ExportDialogTitle"); //$NON-NLS-1$
		FileLocator defaultLocator = new FileLocator("licenses.lic"); //$NON-NLS-1$
		// The suggested name resolves to the full path of licenses.lic, used both as the default
		// file and as the starting location of the save dialog.
		String defaultName = ((ILocator) defaultLocator).getFullName();
		String filename = UITools.queryFilenameSave(title, new String[] {
				"*.lic", "*.*" }, new String[] { //$NON-NLS-1$ //$NON-NLS-2$
				Msg.getString("LicenseRepositoryDialog.ExportFileLic"), Msg.getString("LicenseRepositoryDialog.ExportFileAll") }, defaultName, defaultName, true); //$NON-NLS-1$ //$NON-NLS-2$
		// A null filename means the user cancelled the save dialog.
		if (filename == null) {
			return;
		}
		try {
			LicenseRepository.get().store(new FileLocator(filename));
		} catch (LicenseException e) {
			// Export failures are reported to the user instead of being thrown out of the button
			// handler.
			Reporter.get()
					.reportError(
							Msg.getString("LicenseRepositoryDialog.TitleError"), Msg.getString("LicenseRepositoryDialog.ErrorExporting"), e, 0); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		// Runs the doOK hook first, because super.okPressed closes the dialog.
		doOK();
		super.okPressed();
	}

	protected void update() {
		// Arrays.asList gives a fixed-size list backed by the array; sorting is allowed because it
		// only swaps elements in place.
		List licenses = Arrays.asList(LicenseRepository.get()
				.getLicenses());
		// getProductName never returns null, so compareTo cannot fail; ordering is case-sensitive,
		// for example "Zeta" sorts before "alpha".
		Collections.sort(licenses, new Comparator() {
			public int compare(Object arg0, Object arg1) {
				String name0 = ClaptzLicenseTools.getProductName((License) arg0);
				String name1 = ClaptzLicenseTools.getProductName((License) arg1);
				return (name0.compareTo(name1));
			}
		});
		// With ArrayContentProvider the list itself becomes the set of rows; setting new input
		// rebuilds the whole table.
		viewerLicense.setInput(licenses);
	}

	class LocalLabelProvider implements ITableLabelProvider {
		private Display display;

		public LocalLabelProvider(Display display) {
			super();
			this.display = display;
		}

		public void addListener(ILabelProviderListener listener) {
			// do nothing
		}

		public void dispose() {
			// do nothing
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Looks up the instrument once per cell, so each row repeats the lookup for all nine
		 * columns.
		 */
		public String getColumnText(Object element, int columnIndex) {
			License license = (License) element;
			IInstrument instument = InstrumentTools.lookupInstrument(license
					.getProductId());
			// The product may wrap a null instrument; the state column calls into it only when the
			// instrument was found.
			LicenseProduct product = new LicenseProduct(instument);
			String productName = ClaptzLicenseTools.getProductName(license);
			String productVersion = (instument == null ? license
					.getProductVersion() : instument
					.getMetaInfo("version")); //$NON-NLS-1$
			if (columnIndex == 0) {
				return productName;
			} else if (columnIndex == 1) {
				// Shows the version stored in the license, not the installed instrument's version.
				return String.valueOf(license.getProductVersion());
			} else if (columnIndex == 2) {
				// A license whose instrument cannot be found shows an error text in place of a
				// state.
				return (instument == null ? Msg
						.getString("LicenseRepositoryDialog.ErrorInstrumentNotInstalled") //$NON-NLS-1$
						: license.getStateString(product));
			} else if (columnIndex == 3) {
				return license.getPropertiesString();
			} else if (columnIndex == 4) {
				// A missing start date shows as empty; otherwise the date is formatted with
				// SimpleDateFormat's default pattern for the default locale.
				return license.getValidFrom() == null ? "" : //$NON-NLS-1$
						new SimpleDateFormat().format(license.getValidFrom());
			} else if (columnIndex == 5) {
				return license.getValidTo() == null ? "" : //$NON-NLS-1$
						new SimpleDateFormat().format(license.getValidTo());
			} else if (columnIndex == 6) {
				return license.getType();
			} else if (columnIndex == 7) {
				return String.valueOf(license.getQuantity());
			} else if (columnIndex == 8) {
				return license.getOwnerKey();
			} else {
				// ignore
			}
			// Only column indexes past 8 fall through to null.
			return null;
		}

		/**
		 * Returning true tells the viewer that a change to any property may alter a label, so such
		 * changes relabel the row.
		 */
		public boolean isLabelProperty(Object element, String property) {
			return true;
		}

		public void removeListener(ILabelProviderListener listener) {
			// do nothing
		}
	}

}
