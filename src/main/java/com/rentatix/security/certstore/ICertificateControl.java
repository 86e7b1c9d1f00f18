/*
 * Handle for the editing control that ICertificateNode.createControl returns.
 */
package com.rentatix.security.certstore;

public interface ICertificateControl {

	public void dispose();

	public void submit();
}
