package com.rentatix.security.certstore;

/**
 * Allow for adding basic nodes to the certificate library.
 * 
 * Implement this interface if you need to add fixed entries, like local keys,
 * to the certificate library.
 * 
 */
public interface ICertificateNodeInstaller {

	/**
	 * Receives the container into which the fixed entries are added.
	 */
	public void installCertificateNodes(ICertificateContainerNode node);

}
