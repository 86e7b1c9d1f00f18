/*
 * Supplies one StageTrustManager to the SSL setup, creating it lazily on the first request and
 * reusing it afterwards. Each createTrustManagers call therefore returns a new one-element array
 * that holds the same instance.
 */
package com.rentatix.security.ssl;

import de.obvara.security.ssl.ITrustManagerProvider;

import java.security.GeneralSecurityException;

import javax.net.ssl.TrustManager;

public class StageTrustManagerProvider implements ITrustManagerProvider {

	private TrustManager trustManager;
	
	/**
	 * Subclasses can override this to supply a different trust manager; createTrustManager caches
	 * whatever it returns.
	 */
	protected TrustManager basicCreateTrustManager() throws GeneralSecurityException {
		return new StageTrustManager();
	}
	
	protected TrustManager createTrustManager() throws GeneralSecurityException {
		if (trustManager == null) {
			trustManager = basicCreateTrustManager();
		}
		return trustManager;
	}
	
	@Override
	public TrustManager[] createTrustManagers() throws GeneralSecurityException {
		return new TrustManager[] { createTrustManager() };
	}

}
