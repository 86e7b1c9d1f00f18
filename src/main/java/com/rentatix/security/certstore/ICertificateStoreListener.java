/*
 * Callbacks that DefaultCertificateStore fires when its store dialog opens or closes.
 */
package com.rentatix.security.certstore;

public interface ICertificateStoreListener {

	public void dialogClosed();

	public void dialogOpened();

}
