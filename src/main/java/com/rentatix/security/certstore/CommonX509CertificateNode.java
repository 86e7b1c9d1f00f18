/*
 * Base for X.509 certificate nodes, with defaults of no key and no stored properties.
 * getPrivateKey refuses any node whose type is not TYPE_KEY, and otherwise defers to the
 * basicGetPrivateKey hook, which returns null by default.
 */
package com.rentatix.security.certstore;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.util.Collections;
import java.util.Map;

public abstract class CommonX509CertificateNode extends CertificateNodeBase implements IX509CertificateNode {

	public CommonX509CertificateNode() {
	}

	public CommonX509CertificateNode(boolean immutable) {
		super(immutable);
	}

	protected PrivateKey basicGetPrivateKey(char[] passwd) throws IOException, GeneralSecurityException {
		return null;
	}

	/**
	 * The comparison is exact, so a type that combines TYPE_KEY with other bits, such as 6,
	 * returns false.
	 */
	public boolean canExportKey() {
		return getType() == TYPE_KEY;
	}

	public PrivateKey getPrivateKey(char[] passwd) throws IOException, GeneralSecurityException {
		if (!canExportKey()) {
			throw new IllegalStateException("No key available.");
		}
		return basicGetPrivateKey(passwd);
	}

	/**
	 * The default implementation returns an empty map.
	 */
	public Map<String, String> getProperties() {
		return Collections.emptyMap();
	}

	/**
	 * Properties are not kept: this read returns null, and setProperty drops what it is given.
	 */
	public String getProperty(String name) {
		return null;
	}

	public void setProperty(String name, String value) {
	}

}
