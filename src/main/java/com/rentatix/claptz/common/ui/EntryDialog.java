package com.rentatix.claptz.common.ui;

import de.obvara.tools.message.MessageBundle;

/**
 * A dialog that prompts the user to enter some input value.
 */
public class EntryDialog extends Dialog {

	@SuppressWarnings("hiding")
	private static final MessageBundle Msg = PACKAGE.Messages;

	private String message;

	private String label;

	private String resultEntry;

	/**
	 * Off by default.
	 */
	private boolean password = false;

	/**
	 * Opening and closing route to the entry-specific renderer callbacks. Because
	 * Dialog.open(IDialogRenderer) checks the closed flag first, a closed entry dialog never
	 * reaches openFromEntryDialog.
	 */
	public EntryDialog(IComponent parent) {
		super(parent);
	}

	@Override
	protected void basicOpen(IDialogRenderer dialogRenderer) {
		dialogRenderer.openFromEntryDialog(this);
	}

	@Override
	public void close(IDialogRenderer dialogRenderer) {
		dialogRenderer.closeFromEntryDialog(this);
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @return Returns the message.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return the result
	 */
	public String getResultEntry() {
		return resultEntry;
	}

	/**
	 * @return the password
	 */
	public boolean isPassword() {
		return password;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @param message
	 *            The message to set.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(boolean password) {
		this.password = password;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResultEntry(String result) {
		this.resultEntry = result;
	}

}
