/*
 * Wizard page with a text field and a browse button for choosing one or several files to load. It
 * stores the result in the wizard's args as locators, under a name that can be configured. Modify
 * events from the text and Selection events from the button go through handleEvent. The button
 * opens a file dialog whose filters come from the page's file extension set and writes the chosen
 * names into the text. Every event then calls the importFileChanged hook and refreshes the wizard
 * buttons. The page counts as complete only when each locator parsed from the text exists and is
 * not a directory. In multi-file mode the names are joined with ";".
 */
package com.rentatix.application.wizard;

import com.rentatix.application.common.ApplicationLocatorFactory;
import com.rentatix.claptz.common.ui.UITools;
import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;
import com.rentatix.tools.deprecated.FileExtension;
import com.rentatix.tools.deprecated.FileExtensionSet;
import com.rentatix.tools.deprecated.IFileExtension;
import com.rentatix.tools.deprecated.IFileExtensionSet;

import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.LocatorFactory;
import de.obvara.tools.locator.LocatorTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.FileDialogTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class LocatorLoadPage extends CommonWizardPage implements Listener {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String PAGE_NAME = "LocatorPage";

	private Button fileButton;

	private Text fileText;

	/**
	 * Fixed at construction; it selects both the dialog used and how pageCommit builds the
	 * locators.
	 */
	private boolean supportsMultipleFiles;

	/**
	 * Defaults to "locator" on first read when no name was set.
	 */
	private String argNameLocator;

	private IFileExtensionSet fileExtensions;

	public LocatorLoadPage() {
		this(false);
	}

	public LocatorLoadPage(boolean supportsMultipleFiles) {
		super(PAGE_NAME);
		setTitle(Msg.getString("LocatorLoadPage.TitlePage")); //$NON-NLS-1$
		this.supportsMultipleFiles = supportsMultipleFiles;
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		// Three columns hold the label, the stretching text field and the browse button in one
		// row.
		GridLayout layout = new GridLayout(3, false);
		composite.setLayout(layout);

		Label l = new Label(composite, SWT.NULL);
		l.setText(Msg.getString("LocatorLoadPage.LabelFile")); //$NON-NLS-1$
		fileText = new Text(composite, SWT.BORDER);
		fileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The page listens to both widgets, and handleEvent tells them apart by event.widget.
		fileText.addListener(SWT.Modify, this);

		fileButton = new Button(composite, SWT.PUSH);
		fileButton.setText(Msg.getString("LocatorLoadPage.LabelBrowse")); //$NON-NLS-1$
		fileButton.addListener(SWT.Selection, this);
		setControl(composite);
	}

	/**
	 * Fills two parallel lists, one pattern string and one label per extension entry; an entry
	 * with extensions "xml" and "txt" yields the pattern "*.xml;*.txt".
	 */
	protected void fillFileFilter(List extensions, List label) {
		Iterator iter = getFileExtensions().getFileExtensions().iterator();
		while (iter.hasNext()) {
			IFileExtension ext = (IFileExtension) iter.next();
			label.add(ext.getLabel());
			StringBuilder patternBuffer = new StringBuilder();
			Iterator iter2 = ext.getExtensions().iterator();
			while (iter2.hasNext()) {
				String extension = (String) iter2.next();
				patternBuffer.append("*."); //$NON-NLS-1$
				patternBuffer.append(extension);
				if (iter2.hasNext()) {
					patternBuffer.append(";"); //$NON-NLS-1$
				}
			}
			extensions.add(patternBuffer.toString());
		}
	}

	public String getArgNameLocator() {
		if (argNameLocator == null) {
			argNameLocator = "locator"; //$NON-NLS-1$
		}
		return argNameLocator;
	}

	/**
	 * The fallback set has one entry whose single extension "*" becomes the pattern "*.*" in
	 * fillFileFilter.
	 */
	public IFileExtensionSet getFileExtensions() {
		if (fileExtensions == null) {
			FileExtensionSet extensions = new FileExtensionSet();
			// fall back, add any file extension
			FileExtension fileExtension = new FileExtension("*.*"); //$NON-NLS-1$
			fileExtension.addExtension("*"); //$NON-NLS-1$
			extensions.addExtension(fileExtension);
			fileExtensions = extensions;
		}
		return fileExtensions;
	}

	protected String guiQueryFilenameLoad(String[] extensions, String[] label) {
		// The last filter is preselected; with the single fallback entry that is index 0.
		String fileName = UITools.queryFilenameLoad(null, extensions, label,
				null, extensions.length - 1);
		return fileName;
	}

	protected String guiQueryFilenamesLoad(String[] extensions, String[] label) {
		String[] fileNames = FileDialogTools.queryFilenamesLoad(getShell(),
				null, extensions, label, null, extensions.length - 1);
		// A cancelled dialog returns null, which leaves the text field unchanged.
		if (fileNames == null) {
			return null;
		}
		StringBuilder buffer = new StringBuilder();
		int index = 0;
		// Joins the chosen names with ";" and no trailing separator: "a.csv" and "b.csv" become
		// "a.csv;b.csv".
		for (String fname : fileNames) {
			buffer.append(fname);
			if (index < fileNames.length - 1) {
				buffer.append(";"); //$NON-NLS-1$
			}
			index++;
		}
		return buffer.toString();
	}

	@Override
	public void handleEvent(Event event) {
		// Only the button opens a dialog; Modify events from the text skip straight to the hook
		// and button refresh.
		if (event.widget == fileButton) {
			List extensions = new ArrayList();
			List label = new ArrayList();
			fillFileFilter(extensions, label);
			String fileName = null;
			if (isSupportsMultipleFiles()) {
				fileName = guiQueryFilenamesLoad((String[]) extensions
						.toArray(new String[extensions.size()]),
						(String[]) label.toArray(new String[label.size()]));
			} else {
				fileName = guiQueryFilenameLoad((String[]) extensions
						.toArray(new String[extensions.size()]),
						(String[]) label.toArray(new String[label.size()]));
			}
			// Setting the text fires another Modify event, so handleEvent runs again for the new
			// text.
			if (fileName != null) {
				fileText.setText(fileName);
			}
		}
		// Runs for every event, so the hook sees each change to the filename text.
		importFileChanged(fileText.getText());
		getWizard().getContainer().updateButtons();
	}

	protected void importFileChanged(String filename) {
	}

	@Override
	public boolean isPageComplete() {
		// Before createControl runs, fileText is null, so the page reports incomplete instead of
		// reading it.
		if (!isControlCreated()) {
			return false;
		}
		return validateImportFile();
	}

	public boolean isSupportsMultipleFiles() {
		return supportsMultipleFiles;
	}

	@Override
	protected boolean pageCommit() {
		// In multi-file mode the text is parsed into an array of locators; otherwise the raw text
		// is wrapped in a single FileLocator.
		if (isSupportsMultipleFiles()) {
			try {
				getArgs().put(
						getArgNameLocator(),
						LocatorTools.createLocators(fileText.getText(),
								LocatorFactory.get()));
			} catch (IOException e) {
				// A parse failure returns false, so the commit stops and nothing is stored.
				return false;
			}
		} else {
			getArgs().put(getArgNameLocator(),
					new FileLocator(fileText.getText()));
		}
		return super.pageCommit();
	}

	public void setArgNameLocator(String argNameLocator) {
		this.argNameLocator = argNameLocator;
	}

	public void setFileExtensions(IFileExtensionSet fileExtensions) {
		this.fileExtensions = fileExtensions;
	}

	protected boolean validateImportFile() {
		try {
			ILocator[] locators = LocatorTools.createLocators(fileText
					.getText(), ApplicationLocatorFactory.get());
			// No locators parsed from the text means the page is incomplete.
			if (locators.length == 0) {
				return false;
			}
			for (ILocator locator : locators) {
				if (!locator.exists()) {
					return false;
				}
				// A directory is rejected even when it exists, so only existing plain files
				// complete the page.
				if (locator.isDirectory()) {
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			// Text that cannot be parsed into locators marks the page incomplete rather than
			// raising an error.
			return false;
		}
	}

}
