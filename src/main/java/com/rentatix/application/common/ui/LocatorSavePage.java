package com.rentatix.application.common.ui;

import com.rentatix.application.common.ApplicationLocatorFactory;
import com.rentatix.claptz.stage.main.Stage;
import com.rentatix.security.common.AbstractSecurityWizardPage;

import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.wrapper.AttributeChangeListener;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.string.StringTools;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page around a LocatorSaveControl. On commit it stores the chosen path under the argument
 * named by argumentNameLocator.
 */
public class LocatorSavePage extends AbstractSecurityWizardPage {

	/**
	 * The id of this page.
	 */
	final public static String ID = LocatorSavePage.class.getName();

	final public static String NAME = ID;

	/**
	 * The message bundle.
	 */
	final private static MessageBundle Msg = PACKAGE.Messages;

	private String argumentNameLocator;

	private String[] filterExtensions;

	private String[] filterNames;

	private LocatorSaveControl locatorSaveControl;

	/**
	 * @param pageName
	 */
	public LocatorSavePage(String pageName) {
		super(pageName);
		setTitle(Msg.getString("LocatorSavePage.Title")); //$NON-NLS-1$
		setDescription(Msg.getString("LocatorSavePage.Description")); //$NON-NLS-1$
	}

	/**
	 * Factory hook; subclasses override it to supply a specialised control.
	 */
	protected LocatorSaveControl basicCreateLocatorControl(Composite parent) {
		return new LocatorSaveControl(parent, SWT.NONE);
	}

	/*
	 * @see AbstractSecurityWizardPage
	 * #createControlBodyScrolled(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Composite createControlBodyScrolled(Composite parent) {
		Composite composite = createGridLayoutComposite(parent, 1, true);
		locatorSaveControl = basicCreateLocatorControl(composite);
		GridData data = new GridData(SWT.FILL, SWT.NONE, true, false);
		locatorSaveControl.setLayoutData(data);
		locatorSaveControl.setFilterExtensions(getFilterExtensions());
		locatorSaveControl.setFilterNames(getFilterNames());
		// Page completeness follows the control's complete attribute.
		locatorSaveControl.addNotificationListener(AttributeChangedEvent.ID,
				new AttributeChangeListener(LocatorSaveControl.ATTR_COMPLETE) {
					@Override
					public void handleAttributeChange(AttributeChangedEvent event) {
						setPageComplete(locatorSaveControl.isComplete());
					}
				});
		// Forwards the control's message and its type to the page header.
		locatorSaveControl.addNotificationListener(AttributeChangedEvent.ID,
				new AttributeChangeListener(LocatorSaveControl.ATTR_MESSAGE) {
					@Override
					public void handleAttributeChange(AttributeChangedEvent event) {
						String message = locatorSaveControl.getMessage();
						int messageType = locatorSaveControl.getMessageType();
						setMessage(message, messageType);
					}
				});
		// Runs last, after the listeners are attached, so values set in readValues update page
		// completeness and the message.
		readValues();
		return composite;
	}

	/*
	 * Expand file according to profile dir
	 */
	protected File expandFile(File file) {
		// Resolves a relative path against the stage profile directory. Example: "out/a.pdf"
		// becomes profileDir/out/a.pdf.
		return new File(Stage.get().getProfileDir(), file.getPath());
	}

	/**
	 * @return Returns the argumentNameLocator.
	 */
	public String getArgumentNameLocator() {
		return argumentNameLocator;
	}

	/**
	 * @return Returns the currentPath.
	 */
	protected String getCurrentPath() {
		return getLocatorSaveControl().getCurrentPath();
	}

	/**
	 * @return The absolute path of the locator argument, or an empty string.
	 */
	protected String getDefaulPath() {
		// With a null default, a missing argument yields no locator, and an empty string is
		// returned.
		ILocator locator = ArgTools.getLocator(getArgs(),
				getArgumentNameLocator(), null, ApplicationLocatorFactory
						.get());
		if (locator != null) {
			File file = new File(locator.getFullName());
			if (!file.isAbsolute()) {
				file = expandFile(file);
			}
			return file.getAbsolutePath();
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * @return Returns the extensions.
	 */
	public String[] getFilterExtensions() {
		return filterExtensions;
	}

	/**
	 * @return Returns the filterNames.
	 */
	public String[] getFilterNames() {
		return filterNames;
	}

	/**
	 * @return Returns the locatorSaveControl.
	 */
	protected LocatorSaveControl getLocatorSaveControl() {
		return locatorSaveControl;
	}

	public String getSkipPageLabel() {
		return Msg.getString("LocatorSavePage.SkipPageLabel"); //$NON-NLS-1$
	}

	/*
	 * @see AbstractSecurityWizardPage#pageCommit()
	 */
	@Override
	protected boolean pageCommit() {
		getArgs().put(getArgumentNameLocator(), getCurrentPath());
		return super.pageCommit();
	}

	/*
	 * @see AbstractSecurityWizardPage#pageVisible()
	 */
	@Override
	protected void pageVisible() {
		super.pageVisible();
		// Fills in the default only when no path is set, so returning to the page keeps the user's
		// choice.
		if (StringTools.isEmpty(getCurrentPath())) {
			setCurrentPath((new File(getDefaulPath())).getAbsolutePath());
		}
		getLocatorSaveControl().setFocus();
	}

	/**
	 * Called when the page control is created. Subclasses are expected to set
	 * the initial values of their components here.
	 * 
	 */
	protected void readValues() {
	}

	/**
	 * @param argumentNameLocator
	 *            The argumentNameLocator to set.
	 */
	public void setArgumentNameLocator(String argumentNameLocator) {
		this.argumentNameLocator = argumentNameLocator;
	}

	/**
	 * @param currentPath
	 *            The currentPath to set.
	 */
	protected void setCurrentPath(String currentPath) {
		getLocatorSaveControl().setCurrentPath(currentPath);
	}

	/**
	 * @param filterExtensions
	 *            The extensions to set.
	 */
	public void setFilterExtensions(String[] filterExtensions) {
		this.filterExtensions = filterExtensions;
	}

	/**
	 * @param filterNames
	 *            The filterNames to set.
	 */
	public void setFilterNames(String[] filterNames) {
		this.filterNames = filterNames;
	}

	/*
	 * @see
	 * org.eclipse.jface.wizard.WizardPage#setPageComplete(boolean)
	 */
	@Override
	public void setPageComplete(boolean complete) {
		// Passes only real changes to the wizard page, avoiding redundant button updates.
		if (isPageComplete() != complete) {
			super.setPageComplete(complete);
		}
	}
}
