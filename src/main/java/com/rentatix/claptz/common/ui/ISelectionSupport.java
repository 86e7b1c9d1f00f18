package com.rentatix.claptz.common.ui;

/**
 * Implemented by UI parts that expose and accept an ISelection.
 */
public interface ISelectionSupport {

	/**
	 * Get the current UI-selection
	 * 
	 * @return The current selection of the current control.
	 */
	public ISelection getSelection();

	/**
	 * Set the UI-selection
	 * 
	 */
	public void setSelection(ISelection selection);

}
