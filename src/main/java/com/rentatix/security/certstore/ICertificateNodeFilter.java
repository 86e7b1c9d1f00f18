package com.rentatix.security.certstore;

/**
 * Decides which nodes of a certificate library a control shows.
 * 
 */
public interface ICertificateNodeFilter {

	public boolean accept(ICertificateNode node);
}
