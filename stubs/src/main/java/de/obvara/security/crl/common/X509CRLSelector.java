// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.crl.common;

import de.obvara.security.crl.IX509CRLSelector;

/**
 * A CRL selector on the criteria of the JDK's selector.
 */
public class X509CRLSelector extends java.security.cert.X509CRLSelector implements IX509CRLSelector {

	public X509CRLSelector() {
		super();
	}

	public java.security.cert.X509CRLSelector toJavaSelector() {
		return this;
	}
}
