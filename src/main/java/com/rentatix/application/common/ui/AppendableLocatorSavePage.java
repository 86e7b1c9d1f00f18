/*
 * Wizard page that swaps in the appendable save control and translates its exists action to and
 * from two boolean wizard arguments, one for append and one for overwrite. readValues turns the
 * stored arguments into an initial radio selection when the page control is built. pageCommit
 * writes the current selection back before the inherited commit stores the path.
 */
package com.rentatix.application.common.ui;

import com.rentatix.application.common.ui.AppendableLocatorSaveControl.EnumExistsAction;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class AppendableLocatorSavePage extends LocatorSavePage {

	/**
	 * The message bundle.
	 */
	final private static MessageBundle Msg = PACKAGE.Messages;

	private String argumentNameAppend;

	private boolean defaultAppend;

	private String argumentNameOverwrite;

	private boolean defaultOverwrite;

	/**
	 * @param pageName
	 */
	public AppendableLocatorSavePage(String pageName) {
		super(pageName);
	}

	@Override
	protected AppendableLocatorSaveControl basicCreateLocatorControl(
			Composite parent) {
		// This factory override is what makes the cast in getLocatorSaveControl hold; a subclass
		// returning another control type would break that cast.
		return new AppendableLocatorSaveControl(parent, SWT.NONE);
	}

	/**
	 * @return Returns the argumentNameAppend.
	 */
	public String getArgumentNameAppend() {
		return argumentNameAppend;
	}

	/**
	 * @return Returns the argumentNameOverwrite.
	 */
	public String getArgumentNameOverwrite() {
		return argumentNameOverwrite;
	}

	@Override
	protected AppendableLocatorSaveControl getLocatorSaveControl() {
		return (AppendableLocatorSaveControl) super.getLocatorSaveControl();
	}

	/**
	 * @return Returns the defaultAppend.
	 */
	public boolean isDefaultAppend() {
		return defaultAppend;
	}

	/**
	 * @return Returns the defaultOverwrite.
	 */
	public boolean isDefaultOverwrite() {
		return defaultOverwrite;
	}

	/*
	 * @see LocatorSavePage#pageCommit()
	 */
	@Override
	protected boolean pageCommit() {
		// Maps the choice to two flags: APPEND sets append, OVERWRITE sets overwrite, and
		// CREATENEW or a null action leaves both false.
		EnumExistsAction exists = getLocatorSaveControl()
				.getCurrentExistsAction();
		boolean append = false;
		boolean overwrite = false;
		if (exists == EnumExistsAction.APPEND) {
			append = true;
		} else if (exists == EnumExistsAction.OVERWRITE) {
			overwrite = true;
		}
		// Both flags are written on every commit, so a value left from an earlier run is always
		// replaced.
		getArgs().put(getArgumentNameAppend(), append);
		getArgs().put(getArgumentNameOverwrite(), overwrite);
		return super.pageCommit();
	}

	/*
	 * @see LocatorSavePage#readValues()
	 */
	@Override
	protected void readValues() {
		super.readValues();
		IArgs args = getWizard().getArgs();
		// Append wins over overwrite. Each flag is read with its configured default as fallback,
		// and CREATENEW is chosen only when both come out false. For example, with neither
		// argument present, defaultAppend false and defaultOverwrite true, the result is
		// OVERWRITE.
		if (ArgTools.getBool(args, getArgumentNameAppend(), isDefaultAppend())) {
			getLocatorSaveControl().setCurrentExistsAction(
					EnumExistsAction.APPEND);
		} else if (ArgTools.getBool(args, getArgumentNameOverwrite(),
				isDefaultOverwrite())) {
			getLocatorSaveControl().setCurrentExistsAction(
					EnumExistsAction.OVERWRITE);
		} else {
			getLocatorSaveControl().setCurrentExistsAction(
					EnumExistsAction.CREATENEW);
		}
	}

	/**
	 * @param argumentNameAppend
	 *            The argumentNameAppend to set.
	 */
	public void setArgumentNameAppend(String argumentNameAppend) {
		this.argumentNameAppend = argumentNameAppend;
	}

	/**
	 * @param argumentNameOverwrite
	 *            The argumentNameOverwrite to set.
	 */
	public void setArgumentNameOverwrite(String argumentNameOverwrite) {
		this.argumentNameOverwrite = argumentNameOverwrite;
	}

	/**
	 * @param defaultAppend
	 *            The defaultAppend to set.
	 */
	public void setDefaultAppend(boolean defaultAppend) {
		this.defaultAppend = defaultAppend;
	}

	/**
	 * @param defaultOverwrite
	 *            The defaultOverwrite to set.
	 */
	public void setDefaultOverwrite(boolean defaultOverwrite) {
		this.defaultOverwrite = defaultOverwrite;
	}
}
