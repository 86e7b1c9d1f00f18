// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.jface;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * A JFace message dialog with a check box below the message (such as "Don't show again"), whose
 * shell style callers may set. {@link #open()} returns the index of the button pressed, or -1 if
 * the dialog was closed otherwise; {@link #getToggleState()} tells the state of the check box.
 */
public class MessageDialogWithToggle extends org.eclipse.jface.dialogs.MessageDialogWithToggle {

	/**
	 * @param imageType
	 *            One of NONE, ERROR, INFORMATION, QUESTION and WARNING
	 * @param buttonLabels
	 *            The buttons; none gives a single OK button
	 */
	public MessageDialogWithToggle(Shell parentShell, String title, Image titleImage, String message,
			int imageType, String[] buttonLabels, int defaultIndex, String toggleMessage, boolean toggleState) {
		super(parentShell, title, titleImage, message, imageType, MessageDialog.buttons(buttonLabels), defaultIndex,
				toggleMessage, toggleState);
	}

	/**
	 * One button for each label whose id is its index, as in a plain message dialog.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		String[] labels = getButtonLabels();
		Button[] buttons = new Button[labels.length];
		for (int i = 0; i < labels.length; i++) {
			buttons[i] = createButton(parent, i, labels[i], i == getDefaultButtonIndex());
		}
		setButtons(buttons);
	}

	@Override
	public void setShellStyle(int newShellStyle) {
		super.setShellStyle(newShellStyle);
	}
}
