/*
 * Composite with a path text field and a browse button for picking a save target, validating each
 * new path and publishing the outcome as attribute change events. Typing, leaving the field and
 * choosing a file in the dialog all pass through checkFilePathText and setCurrentPath.
 * setCurrentPath stores the path, runs checkPath and sets the complete flag from its result.
 * checkPath reports through the overridable hooks fileError, fileExists and fileOk, which by
 * default set an error, a warning or no message. Events go out through the dispatcher, and the
 * setters fire only when a value actually changed.
 */
package com.rentatix.application.common.ui;

import com.rentatix.claptz.common.ui.UITools;
import com.rentatix.tools.deprecated.FilenameTest;

import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.swt.SWTTools;

import java.io.File;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A locator specification with optional validation and information area.
 * 
 */
public class LocatorSaveControl extends Composite implements INotificationSupport, IMessageProvider {

	/**
	 * Attribute names carried by the AttributeChangedEvents this control fires; the page's
	 * listeners pick events by these names.
	 */
	public final static String ATTR_PATH = "path"; //$NON-NLS-1$

	public final static String ATTR_COMPLETE = "complete"; //$NON-NLS-1$

	public final static String ATTR_MESSAGE = "message"; //$NON-NLS-1$

	/**
	 * The message bundle.
	 */
	final private static MessageBundle Msg = PACKAGE.Messages;

	/*
	 * A selection listener attached to the open button that triggers the fs
	 * dialog.
	 */
	private SelectionListener listenOpenButtonSelection = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			onOpenButtonSelected(e);
		}
	};

	private String fileLabel;

	private Label filePathLabel;

	/**
	 * Held by reference and handed to the file dialog each time the open button is pressed, so
	 * setting them after construction still affects the next dialog.
	 */
	private String[] filterExtensions;

	private String[] filterNames;

	private Text filePathText;

	private String currentPath;

	/**
	 * False until the first path check; only checkPath's result sets it.
	 */
	private boolean complete;

	private EventDispatcher dispatcher = new EventDispatcher(this);

	private String message;

	/**
	 * Starts at zero, which is IMessageProvider.NONE, so a fresh control reports no message.
	 */
	private int messageType;

	/**
	 * @param parent
	 * @param style
	 */
	public LocatorSaveControl(Composite parent, int style) {
		super(parent, style);
		// initialize is overridable and runs here, after this class's field initializers such as
		// the open-button listener and the dispatcher, but before any subclass field initializers.
		this.initialize();
	}

	/*
	 * @see
	 * de.obvara.tools.event.INotificationSupport#addNotificationListener(
	 * de.obvara.tools.event.EventType,
	 * de.obvara.tools.event.INotificationListener)
	 */
	@Override
	public void addNotificationListener(EventType eventType,
			INotificationListener listener) {
		dispatcher.addNotificationListener(eventType, listener);
	}

	/*
	 * Explicitly check the file input in the text field.
	 */
	protected void checkFilePathText() {
		String currentFilePath = filePathText.getText();
		// Pushes the text only when it differs from the stored path, so key releases or focus
		// changes without an edit neither revalidate nor fire events.
		if (!getCurrentPath().equals(currentFilePath)) {
			setCurrentPath(currentFilePath);
		}
	}

	/*
	 * Check and update the path.
	 */
	protected boolean checkPath(String path) {
		// Checks run in a fixed order and the first match decides. An illegal name or a read-only
		// target reports an error and makes the control incomplete. An existing file takes the
		// fileExists route and still counts as complete.
		FilenameTest filenameTest = new FilenameTest(path);
		if (!filenameTest.isLegal()) {
			fileError(path, Msg.getString("LocatorSaveControl.FilePathNotLegal")); //$NON-NLS-1$
			return false;
		}
		if (filenameTest.isReadOnly()) {
			fileError(
					path,
					Msg
							.getString("LocatorSaveControl.FilePathWriteProtected")); //$NON-NLS-1$
			return false;
		}
		if (filenameTest.exists()) {
			fileExists(path);
			return true;
		}
		fileOk(path);
		return true;
	}

	protected void clearMessages() {
		// Resets only when a message is present, so repeated calls fire no message events.
		if (!StringTools.isEmpty(getMessage())) {
			setMessage(null, NONE);
		}
	}

	/**
	 * @param path
	 * @param message
	 */
	protected void fileError(String path, String message) {
		setMessage(message, ERROR);
	}

	/**
	 * @param path
	 */
	protected void fileExists(String path) {
		setMessage(
				Msg.getString("LocatorSaveControl.FilePathExists"), WARNING); //$NON-NLS-1$
	}

	/**
	 * @param path
	 */
	protected void fileOk(String path) {
		clearMessages();
	}

	/**
	 * @return Returns the currentPath.
	 */
	public String getCurrentPath() {
		return currentPath;
	}

	/**
	 * @return Returns the fileLabel.
	 */
	public String getFileLabel() {
		// Falls back lazily to the bundle's default label when none was set before initialize
		// reads it.
		if (fileLabel == null) {
			fileLabel = Msg.getString("LocatorSaveControl.FilePathLabel"); //$NON-NLS-1$
		}
		return fileLabel;
	}

	public String[] getFilterExtensions() {
		return filterExtensions;
	}

	public String[] getFilterNames() {
		return filterNames;
	}

	/**
	 * @see org.eclipse.jface.dialogs.IMessageProvider#getMessage()
	 */
	@Override
	public String getMessage() {
		return message;
	}

	/**
	 * @see org.eclipse.jface.dialogs.IMessageProvider#getMessageType()
	 */
	@Override
	public int getMessageType() {
		return messageType;
	}

	/*
	 * Initialize the GUI bits.
	 */
	protected void initialize() {
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		setLayout(layout);
		// The label spans both grid columns; the text field then takes the growing first column
		// and the open button the second.
		filePathLabel = new Label(this, SWT.NONE);
		filePathLabel.setText(getFileLabel());
		GridData data = new GridData(SWT.LEFT, SWT.NONE, true, false);
		data.horizontalSpan = 2;
		filePathLabel.setLayoutData(data);
		filePathText = new Text(this, SWT.SINGLE | SWT.BORDER);
		GridData data1 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		filePathText.setLayoutData(data1);
		// Validation runs on every key release and again on focus loss, both through
		// checkFilePathText.
		filePathText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				checkFilePathText();
			}
		});
		filePathText.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				checkFilePathText();
			}
		});
		Button openButton = new Button(this, SWT.PUSH);
		GridData dataButton = new GridData(SWT.END, SWT.NONE, false, false);
		openButton.setText(Msg.getString("LocatorSaveControl.OpenButton")); //$NON-NLS-1$
		openButton.addSelectionListener(listenOpenButtonSelection);
	}

	/**
	 * @return Returns the complete.
	 */
	public boolean isComplete() {
		return complete;
	}

	/*
	 * Event handler for pressing the button for changing the path.
	 */
	protected void onOpenButtonSelected(SelectionEvent e) {
		String title = Msg.getString("LocatorSaveControl.QueryFilenameLabel"); //$NON-NLS-1$
		// The current text seeds the dialog's start location and file name; an empty text resolves
		// to the working directory.
		File oldFile = new File(filePathText.getText());
		String path = oldFile.getAbsolutePath();
		String name = oldFile.getName();
		String currentFilename = UITools.queryFilenameSave(title,
				getFilterExtensions(), getFilterNames(), path, name, false);
		// A null result leaves the text and the stored path as they were.
		if (currentFilename != null) {
			filePathText.setText(currentFilename);
			checkFilePathText();
		}
	}

	/*
	 * @see
	 * de.obvara.tools.event.INotificationSupport#removeNotificationListener
	 * (de.obvara.tools.event.EventType,
	 * de.obvara.tools.event.INotificationListener)
	 */
	@Override
	public void removeNotificationListener(EventType eventType,
			INotificationListener listener) {
		dispatcher.removeNotificationListener(eventType, listener);
	}

	/**
	 * @param complete
	 *            The complete to set.
	 */
	public void setComplete(boolean complete) {
		boolean oldComplete = this.complete;
		this.complete = complete;
		// The boolean overload drops the event when the flag did not change.
		triggerChange(ATTR_COMPLETE, oldComplete, complete);
	}

	/**
	 * @param currentPath
	 *            The currentPath to set.
	 */
	public void setCurrentPath(String currentPath) {
		String oldPath = this.currentPath;
		this.currentPath = currentPath;
		// Skips rewriting the field when it already shows the path, as it does when the call comes
		// from checkFilePathText.
		if (!filePathText.getText().equals(this.currentPath)) {
			filePathText.setText(this.currentPath);
		}
		// Validation runs before the path event fires, so ATTR_PATH listeners already see the
		// updated complete flag and message.
		setComplete(checkPath(currentPath));
		triggerChange(ATTR_PATH, oldPath, currentPath);
	}

	/**
	 * @param fileLabel
	 *            The fileLabel to set.
	 */
	public void setFileLabel(String fileLabel) {
		this.fileLabel = fileLabel;
		// Before initialize has created the label, only the value is stored; initialize then reads
		// it through getFileLabel.
		if (filePathLabel != null) {
			filePathLabel.setText(fileLabel);
		}
	}

	/**
	 * @param extensions
	 */
	public void setFilterExtensions(String[] extensions) {
		this.filterExtensions = extensions;
	}

	/**
	 * @param names
	 */
	public void setFilterNames(String[] names) {
		this.filterNames = names;
	}

	/*
	 * @see org.eclipse.swt.widgets.Composite#setFocus()
	 */
	public boolean setFocus() {
		// Focus goes to the text field so the user can type the path right away.
		return filePathText.setFocus();
	}

	/**
	 * Set the message and its type; notifies listeners if either changed.
	 */
	public void setMessage(String message, int messageType) {
		String oldMessage = this.message;
		int oldMessageType = this.messageType;
		// Null-safe comparison of message and type; the method returns without firing when both
		// are unchanged.
		if (oldMessage == null) {
			if (message == null && oldMessageType == messageType) {
				return;
			}
		} else {
			if (oldMessage.equals(message) && oldMessageType == messageType) {
				return;
			}
		}
		this.message = message;
		this.messageType = messageType;
		// The event carries only the message strings. A type-only change such as ("x", WARNING) to
		// ("x", ERROR) therefore fires with both old and new value "x", and listeners read
		// getMessageType for the type.
		triggerEvent(new AttributeChangedEvent(this, ATTR_MESSAGE, oldMessage,
				message));
	}

	protected void triggerChange(String attribute,
			boolean oldValue, boolean newValue) {
		if (oldValue == newValue) {
			return;
		}
		triggerEvent(new AttributeChangedEvent(this, attribute,
				oldValue, newValue));
	}

	protected void triggerChange(String attribute, String oldValue,
			String newValue) {
		// Null-safe equality: null to null and "a" to "a" fire nothing, while null to "a" or "a"
		// to null fire.
		if (oldValue == null) {
			if (newValue == null) {
				return;
			}
		} else {
			if (oldValue.equals(newValue)) {
				return;
			}
		}
		triggerEvent(new AttributeChangedEvent(this, attribute,
				oldValue, newValue));
	}

	protected void triggerEvent(Event event) {
		dispatcher.triggerEvent(event);
	}
}
