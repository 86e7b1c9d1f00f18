/*
 * Adds, below the inherited path field, a panel of three radio buttons that asks what to do when
 * the chosen save file already exists, and records the answer as an EnumExistsAction. The
 * inherited path check calls back into fileError, fileExists and fileOk. This class overrides them
 * so the panel shows only for an existing file whose locator supports appending. Both a radio
 * click and a direct call end in setCurrentExistsAction, which keeps the buttons consistent and
 * fires an existsAction change event carrying the old and new item ids.
 */
package com.rentatix.application.common.ui;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class AppendableLocatorSaveControl extends LocatorSaveControl {

	/**
	 * Attribute name of the change event fired by setCurrentExistsAction; listeners filter on it.
	 */
	public final static String ATTR_EXISTSACTION = "existsAction"; //$NON-NLS-1$

	/**
	 * What to do when the selected file already exists.
	 */
	public static class EnumExistsAction extends EnumItem {
		public final static EnumMeta<EnumExistsAction> META = EnumItem
				.getMeta(EnumExistsAction.class);

		public final static EnumExistsAction APPEND = new EnumExistsAction(
				"append"); //$NON-NLS-1$
		static {
			// Runs right after APPEND is built and before OVERWRITE exists, marking append as the
			// enumeration's default item.
			APPEND.setDefault();
		}
		public final static EnumExistsAction OVERWRITE = new EnumExistsAction(
				"overwrite"); //$NON-NLS-1$
		public final static EnumExistsAction CREATENEW = new EnumExistsAction(
				"createNew"); //$NON-NLS-1$

		/**
		 * @param name
		 */
		public EnumExistsAction(String name) {
			super(name);
		}
	}

	/**
	 * The message bundle.
	 */
	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Assigned in initialize, which the superclass constructor calls before this class's field
	 * initializers run; an initializer on these fields would overwrite the widgets already
	 * created.
	 */
	private Composite fileComposite;

	/**
	 * Stays null until setCurrentExistsAction is first called, for example from the page's
	 * readValues.
	 */
	private EnumExistsAction currentExistsAction;

	private Button buttonAppendYes;

	private Button buttonAppendNoReplace;

	private Button buttonAppendNoCreateNew;

	/**
	 * @param parent
	 * @param style
	 */
	public AppendableLocatorSaveControl(Composite parent, int style) {
		super(parent, style);
	}

	/*
	 * @see LocatorSaveControl#fileError(java.lang.String,java.lang.String)
	 */
	@Override
	protected void fileError(String path, String message) {
		// Hides the choice panel before reporting the error, so an illegal or write-protected path
		// offers no append options.
		fileComposite.setVisible(false);
		super.fileError(path, message);
	}

	/*
	 * @see LocatorSaveControl#fileExists(java.lang.String)
	 */
	@Override
	protected void fileExists(String path) {
		ILocator locator = new FileLocator(path);
		// Replaces the superclass warning: super.fileExists is not called, so no exists message is
		// set and the panel itself asks the question; when supportsAppend is false the panel stays
		// hidden.
		fileComposite.setVisible(supportsAppend(locator));
	}

	/*
	 * @see LocatorSaveControl#fileOk(java.lang.String)
	 */
	@Override
	protected void fileOk(String path) {
		fileComposite.setVisible(false);
		clearMessages();
	}

	/**
	 * @return Returns the currentExistsAction.
	 */
	public EnumExistsAction getCurrentExistsAction() {
		return currentExistsAction;
	}

	/*
	 * @see LocatorSaveControl#initialize()
	 */
	protected void initialize() {
		super.initialize();
		fileComposite = new Composite(this, SWT.NONE);
		{
			GridLayout layout = new GridLayout(1, false);
			fileComposite.setLayout(layout);
			GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
			// Spans both columns of the superclass's two-column grid, so the panel sits below the
			// path field and the open button.
			data.horizontalSpan = 2;
			fileComposite.setLayoutData(data);
		}
		Label label = new Label(fileComposite, SWT.WRAP);
		label.setText(Msg.getString("AppendableLocatorSaveControl.FilePathExists")); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		buttonAppendYes = new Button(fileComposite, SWT.RADIO);
		buttonAppendYes.setText(Msg
				.getString("AppendableLocatorSaveControl.AppendYes")); //$NON-NLS-1$
		buttonAppendYes.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// SWT notifies a radio button both when it gains and when it loses selection;
				// acting only on the selected one stops the deselected button from overwriting the
				// choice.
				if (buttonAppendYes.getSelection()) {
					setCurrentExistsAction(EnumExistsAction.APPEND);
				}
			}
		});
		buttonAppendNoReplace = new Button(fileComposite, SWT.RADIO);
		buttonAppendNoReplace
				.setText(Msg
						.getString("AppendableLocatorSaveControl.AppendNoReplace")); //$NON-NLS-1$
		buttonAppendNoReplace.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (buttonAppendNoReplace.getSelection()) {
					setCurrentExistsAction(EnumExistsAction.OVERWRITE);
				}
			}
		});
		buttonAppendNoCreateNew = new Button(fileComposite, SWT.RADIO);
		buttonAppendNoCreateNew
				.setText(Msg
						.getString("AppendableLocatorSaveControl.AppendNoCreateNew")); //$NON-NLS-1$
		buttonAppendNoCreateNew.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (buttonAppendNoCreateNew.getSelection()) {
					setCurrentExistsAction(EnumExistsAction.CREATENEW);
				}
			}
		});
	}

	/**
	 * @param currentExistsAction
	 *            The currentExistsAction to set.
	 */
	public void setCurrentExistsAction(EnumExistsAction currentExistsAction) {
		EnumItem oldExistsAction = this.currentExistsAction;
		this.currentExistsAction = currentExistsAction;
		// do the actual updates - don't call the method again
		if (currentExistsAction == EnumExistsAction.APPEND) {
			// SWT's setSelection sends no selection events, so updating the buttons here cannot
			// re-enter this method through the listeners.
			if (!buttonAppendYes.getSelection()) {
				buttonAppendYes.setSelection(true);
			}
			buttonAppendNoReplace.setSelection(false);
			buttonAppendNoCreateNew.setSelection(false);
		} else if (currentExistsAction == EnumExistsAction.OVERWRITE) {
			buttonAppendYes.setSelection(false);
			if (!buttonAppendNoReplace.getSelection()) {
				buttonAppendNoReplace.setSelection(true);
			}
			buttonAppendNoCreateNew.setSelection(false);
		} else if (currentExistsAction == EnumExistsAction.CREATENEW) {
			buttonAppendYes.setSelection(false);
			buttonAppendNoReplace.setSelection(false);
			if (!buttonAppendYes.getSelection()) {
				buttonAppendNoCreateNew.setSelection(true);
			}
		}
		// Uses the string overload, which drops the event when the old and new ids match, e.g.
		// choosing APPEND twice; a null action changes no button but is still stored and reported.
		triggerChange(ATTR_EXISTSACTION, (oldExistsAction == null) ? null
				: oldExistsAction.getId(), (currentExistsAction == null) ? null
				: currentExistsAction.getId());
	}

	/**
	 * @param locator
	 * @return <code>true</code> if the locator implementation supports append
	 */
	protected boolean supportsAppend(ILocator locator) {
		// Returning true shows the panel for every existing file; a subclass returning false keeps
		// it hidden.
		return true;
	}

}
