package com.rentatix.claptz.common.ui;

import de.obvara.tools.message.MessageBundle;

/**
 * A message box with a fixed row of buttons and an icon. Each create method sets the title,
 * message, button labels, their result codes, the initial and default code and the icon type.
 * Display is left to the renderer.
 */
public class MessageDialog extends Dialog {

	/**
	 * Button labels are looked up by key in this bundle rather than fixed in code.
	 */
	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Create a new instance of the dialog {@link MessageDialog}, preconfigured
	 * to act as a message box with a single button to acknowledge the message.
	 * <p>
	 * 
	 * @see Dialog
	 */
	public static MessageDialog createOk(IComponent parentComponent,
			String title, String message) {
		MessageDialog dialog = new MessageDialog(parentComponent);
		dialog.setTitle(title);
		dialog.setMessage(message);
		{
			// The only button yields RC_OK, so the initial code, the default code and the only
			// possible code all agree.
			dialog.setResultCode(Dialog.RC_OK);
			// The trailing comma adds no element, so this array has length 1, like the code array
			// below.
			dialog.setButtons(new String[] { Msg.getString("Dialog.OptionOk") ,});
			// Result codes are listed in the same order and number as the button labels above.
			// Keep both arrays in step when adding a button.
			dialog.setResultCodes(new int[] { Dialog.RC_OK, });
			dialog.setDefaultCode(Dialog.RC_OK);
			dialog.setIconType(INFORMATION);
		}
		return dialog;
	}

	/**
	 * Create a new instance of the dialog {@link MessageDialog}, preconfigured
	 * to act as a message box with a single button to acknowledge the message
	 * and with an additional toggle checkbox.
	 * <p>
	 * 
	 * @see Dialog
	 */
	public static MessageDialog createOk(IComponent parentComponent,
			String title, String message, String toggleMessage,
			boolean toggleValue) {
		MessageDialog dialog = new MessageDialog(parentComponent);
		dialog.setTitle(title);
		dialog.setMessage(message);
		{
			dialog.setResultCode(Dialog.RC_OK);
			dialog.setButtons(new String[] { Msg.getString("Dialog.OptionOk") ,});
			dialog.setResultCodes(new int[] { Dialog.RC_OK, });
			dialog.setDefaultCode(Dialog.RC_OK);

			// Only the overloads that take a toggle message show the toggle. The others leave it
			// at the Dialog default.
			dialog.setShowToggle(true);
			dialog.setToggleMessage(toggleMessage);
			dialog.setToggleValue(toggleValue);

			dialog.setIconType(INFORMATION);
		}
		return dialog;
	}

	/**
	 * Create a new instance of the dialog {@link MessageDialog}, preconfigured
	 * to act as a message box with buttons {@link Dialog#RC_OK} and
	 * {@link Dialog#RC_CANCEL}.
	 * <p>
	 * 
	 * @param parentComponent
	 *            The parent component is used to determine the geometry to
	 *            display the dialog relative to its parent.
	 * @param title
	 *            The title for the dialog.
	 * @param message
	 *            The message to display.
	 * @param defaultResult
	 *            The initial and default result code of the dialog.
	 * 
	 * @return A fully configured dialog instance.
	 * 
	 * @see Dialog
	 */
	public static MessageDialog createOkCancel(IComponent parentComponent,
			String title, String message, int defaultResult) {
		MessageDialog dialog = new MessageDialog(parentComponent);
		dialog.setTitle(title);
		dialog.setMessage(message);
		{
			// defaultResult is used unchecked as both the initial and the default code. It is
			// expected to be RC_OK or RC_CANCEL, the two codes this dialog offers.
			dialog.setResultCode(defaultResult);
			// Two labels match the two codes on the next line: index 0 is OK and index 1 is
			// Cancel.
			dialog.setButtons(new String[] { Msg.getString("Dialog.OptionOk") , Msg.getString("Dialog.OptionCancel") ,});
			dialog.setResultCodes(new int[] { Dialog.RC_OK, Dialog.RC_CANCEL });
			dialog.setDefaultCode(defaultResult);

			dialog.setIconType(QUESTION);
		}
		return dialog;
	}

	/**
	 * Create a new instance of the dialog {@link MessageDialog}, preconfigured
	 * to act as a message box with buttons {@link Dialog#RC_OK} and
	 * {@link Dialog#RC_CANCEL} and with an additional toggle checkbox.
	 * <p>
	 * 
	 * @see Dialog
	 */
	public static MessageDialog createOkCancel(IComponent parentComponent,
			String title, String message, int defaultResult,
			String toggleMessage, boolean toggleValue) {
		MessageDialog dialog = new MessageDialog(parentComponent);
		dialog.setTitle(title);
		dialog.setMessage(message);
		{
			dialog.setResultCode(defaultResult);
			dialog.setButtons(new String[] { Msg.getString("Dialog.OptionOk") , Msg.getString("Dialog.OptionCancel") ,});
			dialog.setResultCodes(new int[] { Dialog.RC_OK, Dialog.RC_CANCEL });
			dialog.setDefaultCode(defaultResult);

			dialog.setShowToggle(true);
			dialog.setToggleMessage(toggleMessage);
			dialog.setToggleValue(toggleValue);

			dialog.setIconType(QUESTION);
		}
		return dialog;
	}

	/**
	 * Create a new instance of the dialog {@link MessageDialog}, preconfigured
	 * to act as a message box with a single button to proceed.
	 * <p>
	 * 
	 * @see Dialog
	 */
	public static MessageDialog createProceed(IComponent parentComponent,
			String title, String message) {
		MessageDialog dialog = new MessageDialog(parentComponent);
		dialog.setTitle(title);
		dialog.setMessage(message);
		{
			// Proceed dialogs report RC_PROCEED, not RC_OK, so callers must test for that code.
			dialog.setResultCode(Dialog.RC_PROCEED);
			dialog.setButtons(new String[] { Msg.getString("Dialog.OptionProceed") });
			dialog.setResultCodes(new int[] { Dialog.RC_PROCEED });
			dialog.setDefaultCode(Dialog.RC_PROCEED);

			dialog.setIconType(INFORMATION);
		}
		return dialog;
	}

	/**
	 * Create a new instance of the dialog {@link MessageDialog}, preconfigured
	 * to act as a message box with a single button to proceed and with an
	 * additional toggle checkbox.
	 * <p>
	 * 
	 * @see Dialog
	 */
	public static MessageDialog createProceed(IComponent parentComponent,
			String title, String message, String toggleMessage,
			boolean toggleValue) {
		MessageDialog dialog = new MessageDialog(parentComponent);
		dialog.setTitle(title);
		dialog.setMessage(message);
		{
			dialog.setResultCode(Dialog.RC_PROCEED);
			dialog.setButtons(new String[] { Msg.getString("Dialog.OptionProceed") });
			dialog.setResultCodes(new int[] { Dialog.RC_PROCEED });
			dialog.setDefaultCode(Dialog.RC_PROCEED);

			dialog.setShowToggle(true);
			dialog.setToggleMessage(toggleMessage);
			dialog.setToggleValue(toggleValue);

			dialog.setIconType(INFORMATION);
		}
		return dialog;
	}

	/**
	 * Create a new instance of the dialog {@link MessageDialog}, preconfigured
	 * to act as a message window with a single close button.
	 * This one is modal and will not block the current thread.
	 * <p>
	 * 
	 * @see Dialog
	 */
	public static MessageDialog createPrompter(IComponent parentComponent,
			String title, String message) {
		MessageDialog dialog = new MessageDialog(parentComponent);
		dialog.setTitle(title);
		dialog.setMessage(message);
		{
			dialog.setResultCode(Dialog.RC_OK);
			dialog.setButtons(new String[] { Msg.getString("Dialog.OptionClose") });
			dialog.setResultCodes(new int[] { Dialog.RC_OK });
			dialog.setDefaultCode(Dialog.RC_OK);

			dialog.setIconType(INFORMATION);

			// This dialog is modal yet non-blocking, as the method description says. Its close
			// button maps to RC_OK.
			dialog.setModal(true);
			dialog.setBlock(false);
		}
		return dialog;
	}

	/**
	 * Create a new instance of the dialog {@link MessageDialog}, preconfigured
	 * to act as a question dialog with two buttons to accept or deny the
	 * question.
	 * <p>
	 * 
	 * @see Dialog
	 */
	public static MessageDialog createYesNo(IComponent parentComponent,
			String title, String message, int defaultResult) {
		MessageDialog dialog = new MessageDialog(parentComponent);
		dialog.setTitle(title);
		dialog.setMessage(message);
		{
			dialog.setResultCode(defaultResult);
			dialog.setButtons(new String[] { Msg.getString("Dialog.OptionYes") ,Msg.getString("Dialog.OptionNo") });
			// Yes and No map to RC_YES and RC_NO, not to RC_OK and RC_CANCEL.
			dialog.setResultCodes(new int[] { Dialog.RC_YES, Dialog.RC_NO });
			dialog.setDefaultCode(defaultResult);

			dialog.setIconType(QUESTION);
		}
		return dialog;
	}

	/**
	 * Create a new instance of the dialog {@link MessageDialog}, preconfigured
	 * to act as a question dialog with two buttons to accept or deny the
	 * question and with an additional toggle checkbox.
	 * <p>
	 * 
	 * @see Dialog
	 */
	public static MessageDialog createYesNo(IComponent parentComponent,
			String title, String message, int defaultResult,
			String toggleMessage, boolean toggleValue) {
		MessageDialog dialog = new MessageDialog(parentComponent);
		dialog.setTitle(title);
		dialog.setMessage(message);
		{
			dialog.setResultCode(defaultResult);
			dialog.setButtons(new String[] { Msg.getString("Dialog.OptionYes") ,Msg.getString("Dialog.OptionNo") });
			dialog.setResultCodes(new int[] { Dialog.RC_YES, Dialog.RC_NO });
			dialog.setDefaultCode(defaultResult);

			dialog.setShowToggle(true);
			dialog.setToggleMessage(toggleMessage);
			dialog.setToggleValue(toggleValue);

			dialog.setIconType(QUESTION);
		}
		return dialog;
	}

	/**
	 * Create a new instance of the dialog {@link MessageDialog}, preconfigured
	 * to act as a question dialog with two buttons to accept or deny the
	 * question and one button to cancel the operation.
	 * <p>
	 * 
	 * @see Dialog
	 */
	public static MessageDialog createYesNoCancel(IComponent parentComponent,
			String title, String message, int defaultResult) {
		MessageDialog dialog = new MessageDialog(parentComponent);
		dialog.setTitle(title);
		dialog.setMessage(message);
		{
			dialog.setResultCode(defaultResult);
			dialog.setButtons(new String[] {Msg.getString("Dialog.OptionYes") , Msg.getString("Dialog.OptionNo") , Msg.getString("Dialog.OptionCancel") });
			// Three codes match the three labels, with Cancel last at index 2.
			dialog.setResultCodes(new int[] { Dialog.RC_YES, Dialog.RC_NO,
					Dialog.RC_CANCEL });
			dialog.setDefaultCode(defaultResult);

			dialog.setIconType(QUESTION);
		}
		return dialog;
	}

	/**
	 * Create a new instance of the dialog {@link MessageDialog}, preconfigured
	 * to act as a question dialog with two buttons to accept or deny the
	 * question, one button to cancel the operation and an additional toggle
	 * checkbox.
	 * <p>
	 * 
	 * @see Dialog
	 */
	public static MessageDialog createYesNoCancel(IComponent parentComponent,
			String title, String message, int defaultResult,
			String toggleMessage, boolean toggleValue) {
		MessageDialog dialog = new MessageDialog(parentComponent);
		dialog.setTitle(title);
		dialog.setMessage(message);
		{
			dialog.setResultCode(defaultResult);
			dialog.setButtons(new String[] { Msg.getString("Dialog.OptionYes") ,Msg.getString("Dialog.OptionNo") , Msg.getString("Dialog.OptionCancel") });
			dialog.setResultCodes(new int[] { Dialog.RC_YES, Dialog.RC_NO,
					Dialog.RC_CANCEL });
			dialog.setDefaultCode(defaultResult);

			dialog.setShowToggle(true);
			dialog.setToggleMessage(toggleMessage);
			dialog.setToggleValue(toggleValue);

			dialog.setIconType(QUESTION);
		}
		return dialog;
	}

	/**
	 * These are the icon type values stored by setIconType. A new dialog starts with NONE, and the
	 * factories use only INFORMATION and QUESTION.
	 */
	public static final int NONE = 0;

	public static final int ERROR = 1;

	public static final int INFORMATION = 2;

	public static final int QUESTION = 3;

	public static final int WARNING = 4;

	private int iconType = NONE;

	private String message;

	/**
	 * No factory sets this, so it stays null unless setTitleIconName is called.
	 */
	private String titleIconName;

	public MessageDialog(IComponent parentComponent) {
		super(parentComponent);
	}

	@Override
	protected void basicOpen(IDialogRenderer renderer) {
		renderer.openFromMessageDialog(this);
	}

	@Override
	public void close(IDialogRenderer renderer) {
		renderer.closeFromMessageDialog(this);
	}

	public int getIconType() {
		return iconType;
	}

	public String getMessage() {
		return message;
	}

	public String getTitleIconName() {
		return titleIconName;
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTitleIconName(String titleIconName) {
		this.titleIconName = titleIconName;
	}

}
