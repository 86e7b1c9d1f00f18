package com.rentatix.security.app.validation.details;

import org.eclipse.swt.widgets.Control;

/**
 * The detail control that a {@link StateNode} creates for the {@link StateDialog}.
 */
public interface IStateControl {

	/**
	 * Release the control and its widgets.
	 */
	public void dispose();

	/**
	 * @return the SWT control that shows the details
	 */
	public Control getImpl();

	/**
	 * @return the view state to hand on to the next control, or null
	 */
	public IViewState getViewState();

	/**
	 * Take over the view state of the previous control, as far as it fits.
	 */
	public void setViewState(IViewState viewState);
}
