/*
 * A wizard page where the user picks one or more certificate or keystore files to import, and
 * chooses whether the import should copy them. The browse dialog's filters come from the importer
 * factory that the wizard's factory supplies. The chosen path goes into a text field and is
 * re-validated on every edit. On commit, the text becomes a "locator" argument and the checkbox
 * state becomes a "copy" argument in the shared wizard args. When the page is built, readValues
 * fills the field back from an existing "locator" argument. The page must be built before it can
 * report itself complete.
 */
package com.rentatix.security.certstore.certs.keystore;

import com.rentatix.application.common.ApplicationLocatorFactory;
import com.rentatix.claptz.common.ui.UITools;
import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;
import com.rentatix.security.certstore.certs.IFileBasedCertificateImporterFactory;
import com.rentatix.tools.deprecated.IFileExtension;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.LocatorFactory;
import de.obvara.tools.locator.LocatorTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.FileDialogTools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ImportFilePage extends CommonWizardPage implements Listener {
	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String PAGE_NAME = "ImportFile";

	/**
	 * Created in createControl; until then the widgets are null, which is why isPageComplete
	 * checks isControlCreated first.
	 */
	private Button fileButton;
	private Text fileText;
	private Button copyButton;

	/**
	 * Fixed at construction. It decides three things: which dialog handleEvent opens, how
	 * pageCommit turns the text into locators, and whether readValues keeps more than the first
	 * file.
	 */
	private final boolean supportsMultipleFiles;

	private boolean allowCopy;

	public ImportFilePage() {
		this(false);
	}

	public ImportFilePage(boolean supportsMultipleFiles) {
		super(PAGE_NAME);
		setTitle(Msg.getString("ImportFilePage.TitlePage")); //$NON-NLS-1$
		this.supportsMultipleFiles = supportsMultipleFiles;
	}

	/**
	 * Writes the checkbox state to the args right away and asks the container to refresh its
	 * buttons, so the args always match what the checkbox shows.
	 */
	protected void copyModeChanged() {
		getArgs().put("copy", copyButton.getSelection()); //$NON-NLS-1$
		getWizard().getContainer().updateButtons();
	}

	public void createControl(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		// Three columns: label, text field and browse button on the first row, then a spacer and
		// the checkbox on the second.
		panel.setLayout(new GridLayout(3, false));

		Label label = new Label(panel, SWT.NONE);
		label.setText(Msg.getString("ImportFilePage.LabelFile")); //$NON-NLS-1$
		fileText = new Text(panel, SWT.BORDER);
		fileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fileText.addListener(SWT.Modify, this);
		fileButton = new Button(panel, SWT.PUSH);
		fileButton.setText(Msg.getString("ImportFilePage.LabelBrowse")); //$NON-NLS-1$
		fileButton.addListener(SWT.Selection, this);

		{
			// Fills the first column of the second row with zero height, so the checkbox that
			// follows starts under the text field.
			Composite spacer = new Composite(panel, SWT.NONE);
			GridData layoutData = new GridData();
			layoutData.heightHint = 0;
			spacer.setLayoutData(layoutData);
		}

		copyButton = new Button(panel, SWT.CHECK);
		copyButton.setText(Msg.getString("ImportFilePage.LabelCopy")); //$NON-NLS-1$
		copyButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				copyModeChanged();
			}
		});
		// Copy is on by default; the copyModeChanged call at the end of createControl records this
		// default in the args even if the user never clicks the box.
		copyButton.setSelection(true);
		{
			GridData layoutData = new GridData();
			layoutData.horizontalSpan = 2;
			copyButton.setLayoutData(layoutData);
		}

		setControl(panel);

		// Prefills the text from earlier args before the copy state is written. The Modify event
		// this raises triggers handleEvent, and so importFileChanged.
		readValues();
		copyModeChanged();
	}

	/**
	 * Fills two parallel lists with one entry per file extension: a label, and a pattern of the
	 * form "*.x;*.y". For example, extensions jks and ks give "*.jks;*.ks", with no trailing
	 * separator.
	 */
	protected void fillFileFilter(List pattern, List label) {
		// fill fileFilter from the supported file extensions of the importer
		for (Iterator iterFE = myImporter().getSupportedFileExtensions()
				.getFileExtensions().iterator(); iterFE.hasNext();) {
			IFileExtension fileExtension = (IFileExtension) iterFE.next();
			label.add(fileExtension.getLabel());

			StringBuilder sb = new StringBuilder();
			for (Iterator iterE = fileExtension.getExtensions().iterator(); iterE
					.hasNext();) {

				String elem = (String) iterE.next();
				sb.append("*."); //$NON-NLS-1$
				sb.append(elem);
				if (iterE.hasNext()) {
					sb.append(";"); //$NON-NLS-1$
				}
			}
			pattern.add(sb.toString());
		}
	}

	protected String guiQueryFilenameLoad(String fileFilter[],
			String fileFilterText[]) {
		// The default filter index is the last entry, so the dialog opens on whatever filter the
		// importer listed last.
		return UITools.queryFilenameLoad(null, fileFilter, fileFilterText, null,
				fileFilter.length - 1);
	}

	/**
	 * Joins the selected paths with ";", for example a.jks and b.p12 give "a.jks;b.p12". This is
	 * the same form readValues writes. It returns null when the dialog is cancelled, so the caller
	 * leaves the field unchanged.
	 */
	protected String guiQueryFilenamesLoad(String fileFilter[],
			String fileFilterText[]) {
		String result = null;
		String selectedFiles[] = FileDialogTools.queryFilenamesLoad(getShell(),
				null, fileFilter, fileFilterText, null, fileFilter.length - 1);
		if (selectedFiles == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int nr = 0;
		for (String string : selectedFiles) {
			sb.append(string);
			if (nr < selectedFiles.length - 1) {
				sb.append(";"); //$NON-NLS-1$
			}
			nr++;
		}

		result = sb.toString();
		return result;
	}

	/**
	 * Handles both the browse button's Selection event and the text field's Modify event. Both
	 * paths end by notifying the subclass hook and refreshing the wizard buttons, which re-runs
	 * isPageComplete against the current text.
	 */
	public void handleEvent(Event event) {
		if (event.widget == fileButton) {
			List filePattern = new ArrayList();
			List fileLabel = new ArrayList();
			fillFileFilter(filePattern, fileLabel);

			String selectedFiles = null;
			if (isSupportsMultipleFiles()) {
				selectedFiles = guiQueryFilenamesLoad((String[]) filePattern
						.toArray(new String[filePattern.size()]),
						(String[]) fileLabel.toArray(new String[fileLabel
								.size()]));
			} else {
				selectedFiles = guiQueryFilenameLoad((String[]) filePattern
						.toArray(new String[filePattern.size()]),
						(String[]) fileLabel.toArray(new String[fileLabel
								.size()]));
			}
			if (selectedFiles != null) {
				// SWT raises a Modify event for setText, so this call re-enters handleEvent with
				// the text field as the source.
				fileText.setText(selectedFiles);
			}
		}
		importFileChanged(fileText.getText());
		getWizard().getContainer().updateButtons();
	}

	protected void importFileChanged(String importFilename) {
		// override in subclasses to apply state changes
	}

	public boolean isAllowCopy() {
		return allowCopy;
	}

	@Override
	public boolean isPageComplete() {
		if (!isControlCreated()) {
			return false;
		}
		return validateImportFile();
	}

	public boolean isSupportsMultipleFiles() {
		return supportsMultipleFiles;
	}

	/**
	 * The wizard factory's processor factory must implement IFileBasedCertificateImporterFactory;
	 * any other type makes this cast throw ClassCastException.
	 */
	protected IFileBasedCertificateImporterFactory myImporter() {
		return (IFileBasedCertificateImporterFactory) getWizard()
				.getWizardFactory().getProcessorFactory();
	}

	@Override
	protected boolean pageCommit() {
		if (isSupportsMultipleFiles()) {
			try {
				// In multi-file mode the whole text is parsed into a locator array; if parsing
				// throws IOException, the commit is refused and the page stays open.
				getArgs().put(
						"locator", LocatorTools.createLocators(fileText.getText(), //$NON-NLS-1$
								LocatorFactory.get()));
			} catch (IOException e) {
				return false;
			}
		} else {
			getArgs().put("locator", new FileLocator(fileText.getText())); //$NON-NLS-1$ 
		}
		// Written again here so the committed args reflect the checkbox even if no selection event
		// has occurred since.
		getArgs().put("copy", copyButton.getSelection()); //$NON-NLS-1$
		return super.pageCommit();
	}

	/**
	 * Keeps only locators whose full name is an existing regular file. For example, given a
	 * directory, a.jks and b.jks, single mode shows "a.jks" and multi mode shows "a.jks;b.jks". If
	 * no argument is present, the field is left untouched; if none of the locators is a file, the
	 * field is set to empty.
	 */
	protected void readValues() {
		List locators = ArgTools.getLocators(getArgs(), "locator", ApplicationLocatorFactory.get()); //$NON-NLS-1$
		if (locators == null || locators.isEmpty()) {
			return;
		}

		StringBuilder sb = new StringBuilder();
		for (Iterator iterator = locators.iterator(); iterator.hasNext();) {
			ILocator locator = (ILocator) iterator.next();
			String value = locator.getFullName();
			if (new File(value).isFile()) {
				if (sb.length() > 0) {
					sb.append(";"); //$NON-NLS-1$
				}
				sb.append(value);
				if (isSupportsMultipleFiles()) {
					// there might be more files
				} else {
					// only take a single file
					break;
				}
			}
		}
		fileText.setText(sb.toString());
	}

	public void setAllowCopy(boolean allowCopy) {
		this.allowCopy = allowCopy;
	}

	/**
	 * Complete only if the text yields at least one locator and each one exists and is not a
	 * directory. Empty text that yields no locators, or a parse IOException, both count as
	 * incomplete.
	 */
	protected boolean validateImportFile() {
		try {
			ILocator[] locators = LocatorTools.createLocators(
					fileText.getText(), ApplicationLocatorFactory.get());
			if (locators.length == 0) {
				return false;
			}
			for (ILocator locator : locators) {
				if (!locator.exists() || locator.isDirectory()) {
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

}
