package com.rentatix.claptz.common.settings;

public interface ISettingsContainer {

	/**
	 * The user selected to exit with an explicit OK action. Settings are
	 * applied.
	 */
	public static final int OK = 0;

	/**
	 * The user selected to exit and discard modifications. Settings are dropped.
	 */
	public static final int CANCEL = 1;

	/**
	 * Returned when no page applies and no dialog is shown.
	 */
	public static final int NO_SETTINGS = -1;

	public ISettingsContext getSettingsContext();

	public void setSettingsContext(ISettingsContext context);

	public void update();

}
