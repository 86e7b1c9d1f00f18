package com.rentatix.claptz.common.ui;

import de.obvara.tools.event.AttributeChangedEvent;

/**
 * A {@link Dialog} that displays the state of an operation, either as an
 * activity monitor ({@link #MODE_ACTIVITY}) or as a progress monitor
 * ({@link #MODE_PROGRESS}).
 * <p>
 * Changes of message and progress are propagated as attribute change events.
 */
public class StateMonitorDialog extends Dialog {

	/**
	 * The activity based monitor mode (indeterminate).
	 */
	public static final int MODE_ACTIVITY = 0;

	/**
	 * The progress mode of the monitor.
	 */
	public static final int MODE_PROGRESS = 1;

	/**
	 * Create a new instance of the dialog {@link StateMonitorDialog}, configured to
	 * act as an indeterminate, non-modal and non-blocking monitor with the given
	 * message.
	 * <p>
	 * 
	 * @param parentComponent
	 *            The parent component is used to determine the geometry to
	 *            display the dialog relative to its parent.
	 * @param title
	 *            The title of the monitor.
	 * @param message
	 *            The message to display.
	 * 
	 * @return A fully configured dialog instance.
	 * 
	 * @see StateMonitorDialog
	 */
	public static StateMonitorDialog createActivity(IComponent parentComponent,
			String title, String message) {
		StateMonitorDialog dialog = new StateMonitorDialog(parentComponent);
		// The mode is set before the message. setMessage already fires an AttributeChangedEvent
		// here, before the dialog is returned.
		dialog.setMode(MODE_ACTIVITY);
		dialog.setTitle(title);
		dialog.setMessage(message);
		{
			dialog.setResultCode(Dialog.RC_OK);
			dialog.setDefaultCode(Dialog.RC_OK);

			// The monitor is non-modal and non-blocking, as the method description states. No
			// buttons are configured, only the result codes.
			dialog.setModal(false);
			dialog.setBlock(false);
		}
		return dialog;
	}

	/**
	 * Create a new instance of the dialog {@link StateMonitorDialog}, configured to
	 * act as a progress based, non-modal and non-blocking monitor with the given
	 * message.
	 * <p>
	 * 
	 * @param parentComponent
	 *            The parent component is used to determine the geometry to
	 *            display the dialog relative to its parent.
	 * @param title
	 *            The title of the monitor.
	 * @param message
	 *            The message to display.
	 * 
	 * @return A fully configured dialog instance.
	 * 
	 * @see StateMonitorDialog
	 */
	public static StateMonitorDialog createProgress(IComponent parentComponent,
			String title, String message) {
		StateMonitorDialog dialog = new StateMonitorDialog(parentComponent);
		dialog.setMode(MODE_PROGRESS);
		dialog.setTitle(title);
		dialog.setMessage(message);
		{
			dialog.setResultCode(Dialog.RC_OK);
			dialog.setDefaultCode(Dialog.RC_OK);

			dialog.setModal(false);
			dialog.setBlock(false);
		}
		return dialog;
	}

	private String message;

	private int mode;

	private int progress;

	public StateMonitorDialog(IComponent parentComponent) {
		super(parentComponent);

		// A new monitor starts in activity mode with progress 0.
		this.mode = MODE_ACTIVITY;

		this.progress = 0;
	}

	@Override
	protected void basicOpen(IDialogRenderer renderer) {
		renderer.openFromStateMonitorDialog(this);
	}

	@Override
	public void close(IDialogRenderer renderer) {
		renderer.closeFromStateMonitorDialog(this);
	}

	public String getMessage() {
		return message;
	}

	public int getMode() {
		return mode;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Return <code>true</code> if this dialog has been configured to represent
	 * an indefinite state monitor.
	 * 
	 * @return <code>true</code> if this dialog has been configured to represent
	 *         an indefinite state monitor.
	 * @see StateMonitorDialog
	 */
	public boolean isModeActivity() {
		return mode == MODE_ACTIVITY;
	}

	/**
	 * Return <code>true</code> if this dialog has been configured to represent
	 * a progress based state monitor.
	 * 
	 * @return <code>true</code> if this dialog has been configured to represent
	 *         a progress based state monitor.
	 * @see StateMonitorDialog
	 */
	public boolean isModeProgress() {
		return mode == MODE_PROGRESS;
	}

	public void setMessage(String message) {
		// The event is built before the field is assigned, so it carries the old value. It is
		// fired after, so listeners that call getMessage see the new one. It fires on every call,
		// even when the value is unchanged.
		AttributeChangedEvent event = new AttributeChangedEvent(this, "Message",
				this.message, message);
		this.message = message;
		triggerEvent(event);
	}

	/**
	 * Unlike message and progress, a mode change fires no event.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setProgress(int progress) {
		// No range is enforced, so any int is stored and reported. The event uses the same old/new
		// ordering as setMessage.
		AttributeChangedEvent event = new AttributeChangedEvent(this,
				"Progress", this.progress, progress);
		this.progress = progress;
		triggerEvent(event);
	}

}
