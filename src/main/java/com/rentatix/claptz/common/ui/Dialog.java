package com.rentatix.claptz.common.ui;

import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.valueholder.IValueHolder;
import de.obvara.tools.valueholder.ObjectValueHolder;

/**
 * Toolkit-neutral dialog model. The Toolkit shows it through an IDialogRenderer, and the result is
 * stored as a code in a value holder. The RC_* codes are all negative, so they cannot clash with
 * button indexes of 0 or more.
 */
public abstract class Dialog implements INotificationSupport {

	@SuppressWarnings("hiding")
	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String MSG_DONTSHOWAGAIN = Msg.getString("Dialog.DontShowAgain"); //$NON-NLS-1$

	/**
	 * The result of the user hitting cancel
	 */
	public static int RC_CANCEL = -1;

	/**
	 * The result of the user hitting no
	 */
	public static int RC_NO = -2;

	/**
	 * The result of the user hitting yes
	 */
	public static int RC_YES = -3;

	/**
	 * The result of the user hitting ok
	 */
	public static int RC_OK = -4;

	/**
	 * The result of the user hitting proceed
	 */
	public static int RC_PROCEED = -5;

	/**
	 * Defaults to the loader of the concrete subclass, not of Dialog.
	 */
	private ClassLoader classLoader = getClass().getClassLoader();

	private boolean showToggle = false;

	private String toggleMessage;

	private String[] buttons;

	private int[] resultCodes;

	/**
	 * Until a result is set, the result reads as RC_CANCEL.
	 */
	private IValueHolder resultCode = new ObjectValueHolder(RC_CANCEL);

	private int resultIndex;

	private int defaultCode = 0;

	private String title;

	private final IComponent parent;

	private Object control;

	private IValueHolder toggleValue = new ObjectValueHolder(false);

	private boolean modal = true;

	private boolean block = true;

	private boolean onTop = false;

	private boolean closed = false;

	private EventDispatcher eventDispatcher;

	/**
	 * Guards the closed flag so that open and close never interleave. The listener methods
	 * synchronize on the instance instead, which is a separate monitor.
	 */
	private final Object lock = new Object();

	public Dialog(IComponent parent) {
		super();
		this.parent = parent;
	}

	@Override
	public synchronized void addNotificationListener(EventType eventType,
			INotificationListener listener) {
		if (eventDispatcher == null) {
			// The dispatcher is created lazily, and triggerEvent does nothing until a listener has
			// been added.
			eventDispatcher = new EventDispatcher(this);
		}
		eventDispatcher.addNotificationListener(eventType, listener);
	}

	protected abstract void basicOpen(IDialogRenderer dialogRenderer);

	/**
	 * Close this dialog.
	 */
	public void close() {
		synchronized (lock) {
			// Closed is set before the toolkit is asked to close, so a later open(IDialogRenderer)
			// returns without showing anything.
			closed = true;
			Toolkit.get().close(this);
		}
	}

	abstract public void close(IDialogRenderer dialogRenderer);

	/**
	 * @return the buttons
	 */
	public String[] getButtons() {
		return buttons;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	/**
	 * @return the control
	 */
	public Object getControl() {
		return control;
	}

	/**
	 * @return the defaultCode
	 */
	public int getDefaultCode() {
		return defaultCode;
	}

	/**
	 * Without resultCodes, defaultCode is taken as an index, and negative RC_* codes map to 0.
	 * With resultCodes, the index is the position of the matching code, or 0 if none matches.
	 * Example: codes {RC_YES, RC_NO} with default RC_NO gives 1.
	 */
	public int getDefaultIndex() {
		if (resultCodes == null) {
			if (defaultCode < 0) {
				return 0;
			}
			return defaultCode;
		}
		for (int i = 0; i < resultCodes.length; i++) {
			if (resultCodes[i] == defaultCode) {
				return i;
			}
		}
		return 0;
	}

	protected String getDefaultToggleMessage() {
		return Msg.getString("Dialog.ToggleMessage"); //$NON-NLS-1$
	}

	public IComponent getParent() {
		return parent;
	}

	/**
	 * @return the result
	 */
	public int getResultCode() {
		// The holder must contain an Integer; another type throws ClassCastException.
		return ((Integer) resultCode.get()).intValue();
	}

	public int[] getResultCodes() {
		return resultCodes;
	}

	public int getResultIndex() {
		return resultIndex;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * @return the message
	 */
	public String getToggleMessage() {
		if (toggleMessage == null) {
			return getDefaultToggleMessage();
		}
		return toggleMessage;
	}

	/**
	 * @return the block
	 */
	public boolean isBlock() {
		return block;
	}

	public boolean isClosed() {
		synchronized (lock) {
			return closed;
		}
	}

	/**
	 * @return the modal
	 */
	public boolean isModal() {
		return modal;
	}

	public boolean isOnTop() {
		return onTop;
	}

	public boolean isShowToggle() {
		return showToggle;
	}

	/**
	 * @return the toggleBoolean
	 */
	public boolean isToggleValue() {
		// The holder must contain a Boolean.
		return ((Boolean) toggleValue.get()).booleanValue();
	}

	public void open() {
		Toolkit.get().open(this);
	}

	/**
	 * Open the dialog specialization
	 * 
	 * @param dialogRenderer
	 */
	final public void open(IDialogRenderer dialogRenderer) {
		// Once closed, a dialog is never reopened.
		synchronized (lock) {
			if (closed) {
				return;
			}
			basicOpen(dialogRenderer);
		}
	}

	/**
	 * Shows the dialog only while the toggle is false.
	 */
	public void openIfToggleOff() {
		if (!isToggleValue()) {
			open();
		}
	}

	public void openIfToggleOn() {
		if (isToggleValue()) {
			open();
		}
	}

	@Override
	public synchronized void removeNotificationListener(EventType eventType,
			INotificationListener listener) {
		if (eventDispatcher == null) {
			return;
		}
		eventDispatcher.removeNotificationListener(eventType, listener);
	}

	/**
	 * @param block
	 *            the block to set
	 */
	public void setBlock(boolean block) {
		this.block = block;
	}

	/**
	 * @param buttons
	 *            the buttons to set
	 */
	public void setButtons(String[] buttons) {
		this.buttons = buttons;
	}

	public void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	/**
	 * @param control
	 *            the control to set
	 */
	public void setControl(Object control) {
		this.control = control;
	}

	/**
	 * @param defaultCode
	 *            the defaultCode to set
	 */
	public void setDefaultCode(int defaultCode) {
		this.defaultCode = defaultCode;
	}

	/**
	 * @param modal
	 *            the modal to set
	 */
	public void setModal(boolean modal) {
		this.modal = modal;
	}

	public void setOnTop(boolean onTop) {
		this.onTop = onTop;
	}

	/**
	 * @param code
	 *            the result to set
	 */
	public void setResultCode(int code) {
		resultCode.set(Integer.valueOf(code));
	}

	/**
	 * @param resultCode
	 *            the resultCode to set
	 */
	public void setResultCode(IValueHolder resultCode) {
		// Replacing the holder lets the result be shared with an outside holder;
		// setResultCode(int) then writes into that holder.
		this.resultCode = resultCode;
	}

	public void setResultCodes(int[] result) {
		this.resultCodes = result;
	}

	/**
	 * The index is always stored. An in-range index is mapped through resultCodes, and any other
	 * index is stored as the code itself. Example: codes {RC_OK, RC_CANCEL} with index 1 gives -1,
	 * and index 5 gives 5.
	 */
	public void setResultIndex(int resultIndex) {
		this.resultIndex = resultIndex;
		if ((resultCodes != null) && (resultCodes.length > resultIndex) && (0 <= resultIndex)) {
			setResultCode(resultCodes[resultIndex]);
		} else {
			setResultCode(resultIndex);
		}
	}

	public void setShowToggle(boolean showToggle) {
		this.showToggle = showToggle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param toggleMessage
	 *            the message to set
	 */
	public void setToggleMessage(String toggleMessage) {
		this.toggleMessage = toggleMessage;
	}

	/**
	 * @param toggleBoolean
	 *            the toggleBoolean to set
	 */
	public void setToggleValue(boolean toggleBoolean) {
		this.toggleValue.set(Boolean.valueOf(toggleBoolean));
	}

	/**
	 * @param toggleBoolean
	 *            the toggleBoolean to set
	 */
	public void setToggleValue(IValueHolder toggleBoolean) {
		// Replacing the holder shares the toggle state with whoever owns that holder.
		this.toggleValue = toggleBoolean;
	}

	protected void triggerEvent(Event event) {
		if (eventDispatcher != null) {
			eventDispatcher.triggerEvent(event);
		}
	}
}
