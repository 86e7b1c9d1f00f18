/*
 * Exporter for X.509 nodes. It gives the device the node's certificate under "certificate" and,
 * under "privateKey", a key accessor that reads the node's private key only when called with a
 * password.
 */
package com.rentatix.security.certstore.export;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.certificate.export.IKeyAccess;
import com.rentatix.security.certstore.IX509CertificateNode;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.tools.functor.IArgs;

import java.security.PrivateKey;

public class X509CertificateNodeExporter extends CommonCertificateNodeExporter {

	public X509CertificateNodeExporter(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	protected void fillDeviceArgs(IArgs deviceArgs) throws Exception {
		deviceArgs.put("certificate", getCertificate());
		deviceArgs.put("privateKey", getPrivateKey());
	}

	protected IX509Certificate getCertificate() throws Exception {
		return getNode().getX509Certificate();
	}
	
	@Override
	public IX509CertificateNode getNode() {
		// Narrows the node type; a node that is not an IX509CertificateNode makes every caller
		// fail with ClassCastException.
		return (IX509CertificateNode) super.getNode();
	}

	protected IKeyAccess getPrivateKey() throws Exception {
		return new IKeyAccess() {
			public PrivateKey getKey(char[] password) throws Exception {
				return getNode().getPrivateKey(password);
			}

			public boolean verifyPassword(char[] password) {
				try {
					// Any exception or a null key counts as a wrong password, so a node with no
					// private key never verifies.
					return getKey(password) != null;
				} catch (Exception e) {
					return false;
				}
			}
		};
	}
}
