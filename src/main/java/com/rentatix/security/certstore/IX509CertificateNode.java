package com.rentatix.security.certstore;

import de.obvara.security.certificate.IX509Certificate;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.util.Map;

public interface IX509CertificateNode extends ICertificateNode {

	/**
	 * The type codes are distinct single bits 1, 2, 4 and 8, so they never collide and can be
	 * tested as a mask.
	 */
	public static final int TYPE_UNKNOWN = 1;

	public static final int TYPE_KEY = 1 << 1;

	public static final int TYPE_KEYCERTIFICATE = 1 << 2;
	
	public static final int TYPE_ATTRIBUTECERTIFICATE = 1 << 3;
	
	/**
	 * Return <code>true</code> iff this certificate has a key directly
	 * associated with it.
	 * 
	 * @return boolean
	 */
	public boolean canExportKey();

	/**
	 * Return a copy of this node
	 * 
	 * @return {@link IX509CertificateNode}
	 */
	public IX509CertificateNode copy();

	/**
	 * CommonX509CertificateNode throws IllegalStateException here when canExportKey is false.
	 */
	public PrivateKey getPrivateKey(char[] passwd) throws IOException, GeneralSecurityException;

	public Map<String, String> getProperties();

	public String getProperty(String key);

	/**
	 * Return the type of certificate node.
	 * 
	 * @return int
	 */
	public int getType();

	/**
	 * @return {@link IX509Certificate}
	 * @throws GeneralSecurityException
	 * @throws IOException
	 */
	public IX509Certificate getX509Certificate() throws IOException, GeneralSecurityException;

	/**
	 * <code>true</code> iff this certificate is marked as trusted by the user
	 * in the store
	 * 
	 * @return
	 */
	public boolean isTrusted();

	public void setProperty(String key, String value);

	public void setTrusted(boolean trusted);
}
