package com.rentatix.security.crlstore;

/**
 * The control that shows a node in the CRL store dialog.
 */
public interface ICRLControl {

	public void dispose();

	/**
	 * Take over what was changed in the control.
	 */
	public void submit();
}
