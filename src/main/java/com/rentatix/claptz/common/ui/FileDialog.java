/*
 * Holds the settings of a file or directory chooser, which the three factory methods fill and a
 * renderer reads once basicOpen passes the dialog to openFromFileDialog. open first moves the
 * filter that matches the current filename to the front. It then repeats the dialog until a result
 * needs no overwrite confirmation or the user confirms it.
 */
package com.rentatix.claptz.common.ui;

import de.obvara.tools.file.FileTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.string.StringTools;

import java.io.File;

public class FileDialog extends Dialog {

	/**
	 * Only queryDirectory is set; queryLoad keeps its default of true.
	 */
	public static FileDialog createDirectory(
			IComponent parent,
			String title,
			String message,
			String path) {
		FileDialog dialog = new FileDialog(parent);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPath(path);
		dialog.setQueryDirectory(true);
		return dialog;
	}

	public static FileDialog createFilenameLoad(
			IComponent parent,
			String title,
			String[] filterExtensions,
			String[] filterNames,
			String path) {
		FileDialog dialog = new FileDialog(parent);
		dialog.setTitle(title);
		dialog.setExtensions(filterExtensions);
		dialog.setNames(filterNames);
		dialog.setPath(path);
		dialog.setQueryDirectory(false);
		dialog.setQueryLoad(true);
		return dialog;
	}

	/**
	 * Only this factory sets checkOverwrite, which open uses to ask before replacing an existing
	 * file.
	 */
	public static FileDialog createFilenameSave(
			IComponent parent,
			String title,
			String[] filterExtensions,
			String[] filterNames,
			String path,
			String filename,
			boolean checkOverwrite) {
		FileDialog dialog = new FileDialog(parent);
		dialog.setTitle(title);
		dialog.setExtensions(filterExtensions);
		dialog.setNames(filterNames);
		dialog.setPath(path);
		dialog.setFilename(filename);
		dialog.setCheckOverwrite(checkOverwrite);
		dialog.setQueryDirectory(false);
		dialog.setQueryLoad(false);
		return dialog;
	}

	@SuppressWarnings("hiding")
	private static final MessageBundle Msg = PACKAGE.Messages;

	private String message;

	private String path;

	private String[] extensions;

	private String[] names;

	private String filename;

	private boolean checkOverwrite;

	private String resultName;

	private boolean queryDirectory;

	/**
	 * Defaults to true, so a dialog built only with the constructor behaves as a load dialog.
	 */
	private boolean queryLoad = true;

	private int defaultExtensionIndex;

	public FileDialog(IComponent parent) {
		super(parent);
	}

	@Override
	protected void basicOpen(IDialogRenderer dialogRenderer) {
		dialogRenderer.openFromFileDialog(this);
	}

	@Override
	public void close(IDialogRenderer dialogRenderer) {
		dialogRenderer.closeFromFileDialog(this);
	}

	/**
	 * @return the defaultExtensionIndex
	 */
	public int getDefaultExtensionIndex() {
		return defaultExtensionIndex;
	}

	/**
	 * @return the extensions
	 */
	public String[] getExtensions() {
		return extensions;
	}

	public String getFilename() {
		return filename;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return the names
	 */
	public String[] getNames() {
		return names;
	}

	public String getPath() {
		return path;
	}

	/**
	 * @return the result
	 */
	public String getResultName() {
		return resultName;
	}

	/**
	 * @return the checkOverwrite
	 */
	public boolean isCheckOverwrite() {
		return checkOverwrite;
	}

	public boolean isQueryDirectory() {
		return queryDirectory;
	}

	/**
	 * @return the queryFileLoad
	 */
	public boolean isQueryFileLoad() {
		// Also false when no extensions are set, even if queryLoad is true.
		return (extensions != null) && queryLoad;
	}

	/**
	 * @return the queryLoad
	 */
	public boolean isQueryLoad() {
		return queryLoad;
	}

	@Override
	public void open() {
		// Moves the filter whose pattern matches the filename's extension to index 0 and shifts
		// the earlier entries one place right, doing the same in names so the pairs stay aligned.
		// For example, {"*.txt","*.csv","*.xml"} with filename "data.csv" matches at i=1 and
		// becomes {"*.csv","*.txt","*.xml"}. The arrays change in place, so the caller's arrays
		// change too, and names needs at least as many entries as the matched index.
		if ((extensions != null) && (names != null)) {
			String filenameExtension = "*." + FileTools.getExtension(filename); //$NON-NLS-1$
			for (int i = 0; i < extensions.length; i++) {
				if (extensions[i].equals(filenameExtension)) {
					String tmp = extensions[i];
					System.arraycopy(extensions, 0, extensions, 1, i);
					extensions[0] = tmp;
					tmp = names[i];
					System.arraycopy(names, 0, names, 1, i);
					names[0] = tmp;
					break;
				}
			}
		}
		// Each round shows the dialog once; the loop ends on an empty result, a file that needs no
		// check, or a "yes" answer.
		while (true) {
			super.open();
			// Reads whatever setResultName last stored during the round just shown.
			String result = getResultName();
			// A null or empty result counts as no choice, so no overwrite check is made.
			if (StringTools.isEmpty(result)) {
				return;
			}
			// remove trailing point, if there!
			if (result.lastIndexOf('.') == (result.length() - 1)) {
				// A trailing dot is stripped: "report." becomes "report" and "a.b." becomes
				// "a.b". Only the overwrite check sees
				// the stripped name; getResultName still returns the name unchanged.
				result = result.substring(0, result.length() - 1);
			}
			File targetFile = new File(result);
			// prompt for overwrite
			if (!checkOverwrite || !targetFile.exists()) {
				return;
			}
			// RC_YES is passed as the default code, so yes is the preselected answer.
			Dialog dialog = MessageDialog.createYesNo(
					getParent(),
					Msg.getString("FileDialog.TitleSaveAs"), //$NON-NLS-1$
					Msg.getString("FileDialog.QuerySaveAsAlreadyExists", targetFile.getName()), //$NON-NLS-1$
					RC_YES);
			dialog.open();
			// Any answer other than yes, including cancel, shows the file dialog again.
			if (dialog.getResultCode() == RC_YES) {
				return;
			}
			setPath(filename);
		}
	}

	/**
	 * @param checkOverwrite
	 *            the checkOverwrite to set
	 */
	public void setCheckOverwrite(boolean checkOverwrite) {
		this.checkOverwrite = checkOverwrite;
	}

	/**
	 * @param defaultExtensionIndex
	 *            the defaultExtensionIndex to set
	 */
	public void setDefaultExtensionIndex(int defaultExtensionIndex) {
		this.defaultExtensionIndex = defaultExtensionIndex;
	}

	/**
	 * @param filterExtensions
	 *            the extensions to set
	 */
	public void setExtensions(String[] filterExtensions) {
		this.extensions = filterExtensions;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @param filterNames
	 *            the names to set
	 */
	public void setNames(String[] filterNames) {
		this.names = filterNames;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setQueryDirectory(boolean queryDirectory) {
		this.queryDirectory = queryDirectory;
	}

	/**
	 * @param queryLoad
	 *            the queryLoad to set
	 */
	public void setQueryLoad(boolean queryLoad) {
		this.queryLoad = queryLoad;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResultName(String result) {
		this.resultName = result;
	}
}
