package com.rentatix.claptz.common.ui;

/**
 * One process-wide mapper lives in a static field. Dialog.open and Dialog.close go through get(),
 * so set() must be called before any dialog is used.
 */
public abstract class DialogMapper {

	private static DialogMapper ACTIVE;

	private IComponentProvider topLevelComponentProvider;

	public static DialogMapper get() {
		return ACTIVE;
	}

	public static void set(DialogMapper mapper) {
		ACTIVE = mapper;
	}

	/**
	 * Ensure that a dialog is closed and won't be opened later.
	 * 
	 * @param dialog
	 *            The dialog that should be closed.
	 */
	public abstract void close(Dialog dialog);

	/**
	 * Returns null when no provider has been set.
	 */
	public IComponent getTopLevelComponent() {
		if (getTopLevelComponentProvider() == null) {
			return null;
		}
		return getTopLevelComponentProvider().getComponent();
	}

	public IComponentProvider getTopLevelComponentProvider() {
		return topLevelComponentProvider;
	}

	/**
	 * Open a arbitrary dialog. This method is technology independent.
	 * 
	 * @param dialog
	 *            The dialog that should be opened.
	 */
	public abstract void open(Dialog dialog);

	public void setTopLevelComponentProvider(
			IComponentProvider topLevelComponentProvider) {
		this.topLevelComponentProvider = topLevelComponentProvider;
	}

}
