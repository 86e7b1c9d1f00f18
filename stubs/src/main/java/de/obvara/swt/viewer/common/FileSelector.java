// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.viewer.common;

import de.obvara.tools.swt.FileDialogTools;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A file name field with a button that chooses an existing file in the file dialog of the
 * platform. Each change of the name, typed or chosen, is told to the value changed listeners.
 */
public class FileSelector {

	private final Composite composite;

	private String[] extensionNames;

	private String[] extensionSuffixes;

	private final List<IValueChangedListener> listeners = new CopyOnWriteArrayList<IValueChangedListener>();

	private final Text text;

	public FileSelector(Composite parent, int style) {
		super();
		composite = new Composite(parent, style);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		text = new Text(composite, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.addListener(SWT.Modify, event -> fireValueChanged());
		Button browse = new Button(composite, SWT.PUSH);
		browse.setText("..."); //$NON-NLS-1$
		browse.addListener(SWT.Selection, event -> onBrowse());
	}

	public void addValueChangedListener(IValueChangedListener listener) {
		listeners.add(listener);
	}

	private void fireValueChanged() {
		ValueChangedEvent event = new ValueChangedEvent(this, getFilename());
		for (IValueChangedListener listener : listeners) {
			listener.valueChanged(event);
		}
	}

	public Control getControl() {
		return composite;
	}

	/**
	 * The file name in the field, trimmed.
	 */
	public String getFilename() {
		return text.getText().trim();
	}

	private void onBrowse() {
		String path = getFilename();
		String[] names = extensionNames;
		if (extensionSuffixes == null || names == null || names.length != extensionSuffixes.length) {
			names = null;
		}
		int index = extensionSuffixes == null ? -1 : 0;
		String chosen = FileDialogTools.queryFilenameLoad(composite.getShell(), null, extensionSuffixes, names,
				path.length() == 0 ? null : path, index);
		if (chosen != null) {
			setFilename(chosen);
		}
	}

	/**
	 * The names of the file filters, matching the suffixes by index.
	 */
	public void setExtensionNames(String[] extensionNames) {
		this.extensionNames = extensionNames;
	}

	/**
	 * The file filters, e.g. "*.pem".
	 */
	public void setExtensionSuffixes(String[] extensionSuffixes) {
		this.extensionSuffixes = extensionSuffixes;
	}

	public void setFilename(String filename) {
		text.setText(filename == null ? "" : filename); //$NON-NLS-1$
	}
}
