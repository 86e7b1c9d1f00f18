package com.rentatix.claptz.common.ui;

/**
 * Common UI tools to query information from the user.
 */
public class UITools {

	/**
	 * Open a directory selection dialog with the filename components preset to
	 * the given values.
	 * <p>
	 * 
	 * @param title
	 *            The title of the dialog.
	 * @param name
	 *            The preselected directory.
	 * 
	 * @return The selected directory or <code>null</code>.
	 * 
	 * @see FileDialog
	 */
	public static String queryDirectory(String title, String name, String message) {
		// A null parent component leaves the dialog with no parent to position against. Every
		// query in this class does the same.
		FileDialog dialog = FileDialog.createDirectory(null, title, name, message);
		// The result is read directly after open returns, so this relies on open waiting for the
		// user.
		dialog.open();
		return dialog.getResultName();
	}

	/**
	 * Open a file selection dialog with the filename components preset to the
	 * given values.
	 * <p>
	 * 
	 * @param title
	 *            The title of the dialog.
	 * @param name
	 *            The preselected filename.
	 * 
	 * @return The name of the selected file or <code>null</code>.
	 * 
	 * @see FileDialog
	 */
	public static String queryFilenameLoad(String title, String[] extensions,
			String[] extensionNames, String name) {
		// This defaults to extension index 0, the first entry of extensions.
		return queryFilenameLoad(title, extensions, extensionNames, name, 0);
	}

	/**
	 * Open a file selection dialog with the filename components preset to the
	 * given values.
	 * <p>
	 * 
	 * @param title
	 *            The title of the dialog.
	 * @param name
	 *            The preselected filename.
	 * 
	 * @return The name of the selected file or <code>null</code>.
	 * 
	 * @see FileDialog
	 */
	public static String queryFilenameLoad(String title, String[] extensions,
			String[] extensionNames, String name, int extensionIndex) {
		FileDialog dialog = FileDialog.createFilenameLoad(null, title,
				extensions, extensionNames, name);
		// extensionIndex is expected to lie within extensions. It is passed through unchecked.
		dialog.setDefaultExtensionIndex(extensionIndex);
		dialog.open();
		return dialog.getResultName();
	}

	/**
	 * Open a file selection dialog with the filename components preset to the
	 * given values.
	 * 
	 * @param title
	 *            The title of the dialog.
	 * @param name
	 *            The preselected filename.
	 * 
	 * @return The name of the selected file or <code>null</code>.
	 * 
	 * @see FileDialog
	 */
	public static String queryFilenameSave(String title, String[] extensions,
			String[] extensionNames, String name, String suffix,
			boolean promptOverwrite) {
		FileDialog dialog = FileDialog.createFilenameSave(null, title,
				extensions, extensionNames, name, suffix, promptOverwrite);
		dialog.open();
		return dialog.getResultName();
	}

	/**
	 * Show a Yes/No dialog to the user. Returns "true" if the "YES" option
	 * was chosen.
	 * <p>
	 * 
	 * @param title
	 *            The title of the dialog.
	 * @param message
	 *            The message to show.
	 * @param yesDefault
	 *            If set to "true", the default choice is "YES", otherwise it is
	 *            "NO".
	 * 
	 * @return <code>true</code> if the User selected the Yes option.
	 * 
	 * @see MessageDialog
	 */
	public static boolean queryYesNo(String title, String message,
			boolean yesDefault) {
		Dialog dialog = MessageDialog.createYesNo(null, title, message,
				yesDefault ? Dialog.RC_YES : Dialog.RC_NO);
		dialog.open();
		// Any code other than RC_YES yields false, so RC_NO and every other result read the same.
		return (dialog.getResultCode() == Dialog.RC_YES);
	}

	/**
	 * Show a Yes/No/Cancel dialog to the user and return the result code.
	 * <p>
	 * 
	 * @param title
	 *            The title of the dialog.
	 * @param message
	 *            The message to show.
	 * @param defaultResultCode
	 *            The initial and default result code of the dialog.
	 * 
	 * @return The result code of the dialog.
	 * 
	 * @see MessageDialog
	 */
	public static int queryYesNoCancel(String title, String message,
			int defaultResultCode) {
		Dialog dialog = MessageDialog.createYesNoCancel(null, title, message,
				defaultResultCode);
		dialog.open();
		// The raw code is returned, so callers compare it with RC_YES, RC_NO and RC_CANCEL
		// themselves.
		return dialog.getResultCode();
	}

}
