// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.jface;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * A JFace message dialog whose shell style callers may set. {@link #open()} returns the index of
 * the button pressed, or -1 if the dialog was closed otherwise.
 */
public class MessageDialog extends org.eclipse.jface.dialogs.MessageDialog {

	static String[] buttons(String[] labels) {
		return ((labels == null) || (labels.length == 0)) ? new String[] { IDialogConstants.OK_LABEL } : labels;
	}

	/**
	 * @param imageType
	 *            One of NONE, ERROR, INFORMATION, QUESTION and WARNING
	 * @param buttonLabels
	 *            The buttons; none gives a single OK button
	 */
	public MessageDialog(Shell parentShell, String title, Image titleImage, String message, int imageType,
			String[] buttonLabels, int defaultIndex) {
		super(parentShell, title, titleImage, message, imageType, buttons(buttonLabels), defaultIndex);
	}

	@Override
	public void setShellStyle(int newShellStyle) {
		super.setShellStyle(newShellStyle);
	}
}
