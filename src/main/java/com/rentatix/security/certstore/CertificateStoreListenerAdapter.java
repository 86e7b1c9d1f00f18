package com.rentatix.security.certstore;

/**
 * The certificate store listener adapter.
 * 
 * One purpose is saving coding work when implementing listeners.
 * 
 */
public abstract class CertificateStoreListenerAdapter implements
		ICertificateStoreListener {

	/**
	 * @see ICertificateStoreListener#dialogClosed()
	 */
	@Override
	public void dialogClosed() {
	}

	/**
	 * @see ICertificateStoreListener#dialogOpened()
	 */
	@Override
	public void dialogOpened() {
	}

}
