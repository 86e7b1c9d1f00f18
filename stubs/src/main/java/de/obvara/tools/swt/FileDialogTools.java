// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.swt;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks the user for a directory or a file with the dialogs of the platform. Each query returns the
 * chosen path, or <code>null</code> if the user cancels.
 */
public class FileDialogTools {

	private static void configure(FileDialog dialog, String title, String[] extensions, String[] names,
			String path) {
		if (title != null) {
			dialog.setText(title);
		}
		if ((extensions != null) && (extensions.length > 0)) {
			dialog.setFilterExtensions(extensions);
			if ((names != null) && (names.length == extensions.length)) {
				dialog.setFilterNames(names);
			}
		}
		if (path != null) {
			File file = new File(path);
			if (file.isFile()) {
				dialog.setFilterPath(file.getAbsoluteFile().getParent());
				dialog.setFileName(file.getName());
			} else {
				dialog.setFilterPath(path);
			}
		}
	}

	/**
	 * @param path
	 *            The directory to start in, may be <code>null</code>
	 */
	public static String queryDirectory(Shell shell, String title, String message, String path) {
		DirectoryDialog dialog = new DirectoryDialog(shell);
		if (title != null) {
			dialog.setText(title);
		}
		if (message != null) {
			dialog.setMessage(message);
		}
		if (path != null) {
			dialog.setFilterPath(path);
		}
		return dialog.open();
	}

	/**
	 * Ask for an existing file.
	 * 
	 * @param extensions
	 *            The filters such as "*.pdf", may be <code>null</code>
	 * @param names
	 *            The names of the filters, may be <code>null</code>
	 * @param path
	 *            The directory or file to start with, may be <code>null</code>
	 * @param defaultExtensionIndex
	 *            The filter chosen at first
	 */
	public static String queryFilenameLoad(Shell shell, String title, String[] extensions, String[] names,
			String path, int defaultExtensionIndex) {
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		configure(dialog, title, extensions, names, path);
		if ((extensions != null) && (defaultExtensionIndex >= 0) && (defaultExtensionIndex < extensions.length)) {
			dialog.setFilterIndex(defaultExtensionIndex);
		}
		return dialog.open();
	}

	/**
	 * Ask for one or more existing files, as {@link #queryFilenameLoad}.
	 * 
	 * @return The full paths of the files chosen, or <code>null</code> if the user cancels
	 */
	public static String[] queryFilenamesLoad(Shell shell, String title, String[] extensions, String[] names,
			String path, int defaultExtensionIndex) {
		FileDialog dialog = new FileDialog(shell, SWT.OPEN | SWT.MULTI);
		configure(dialog, title, extensions, names, path);
		if ((extensions != null) && (defaultExtensionIndex >= 0) && (defaultExtensionIndex < extensions.length)) {
			dialog.setFilterIndex(defaultExtensionIndex);
		}
		if (dialog.open() == null) {
			return null;
		}
		String[] fileNames = dialog.getFileNames();
		String[] result = new String[fileNames.length];
		for (int i = 0; i < fileNames.length; i++) {
			result[i] = new File(dialog.getFilterPath(), fileNames[i]).getPath();
		}
		return result;
	}

	/**
	 * Ask for a file to write; the user confirms replacing an existing file.
	 * 
	 * @param filename
	 *            The name proposed, may be <code>null</code>
	 */
	public static String queryFilenameSave(Shell shell, String title, String[] extensions, String[] names,
			String path, String filename) {
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		configure(dialog, title, extensions, names, path);
		if (filename != null) {
			dialog.setFileName(filename);
		}
		dialog.setOverwrite(true);
		return dialog.open();
	}

	private FileDialogTools() {
		super();
	}
}
