package com.rentatix.security.certstore;

/**
 * Access to the installed {@link ICertificateStore}. It is <code>null</code> until the certificate
 * store environment is installed.
 * 
 */
public class CertificateStore {

	private static ICertificateStore ACTIVE;

	public static ICertificateStore get() {
		return ACTIVE;
	}

	public static void set(ICertificateStore store) {
		ACTIVE = store;
	}

	private CertificateStore() {
	}
}
