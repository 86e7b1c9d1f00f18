package com.rentatix.security.certstore;

/**
 * A widget context that shows a certificate library: the store dialog, the library control itself
 * and the destination page of the import wizard.
 * 
 */
public interface ICertificateLibraryControlContext {

	public CertificateLibraryControl getCertificateLibraryControl();
}
