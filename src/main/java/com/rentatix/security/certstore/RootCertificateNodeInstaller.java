/*
 * Adds a transient group, labelled as trusted root certificates, to the given container. The group
 * holds one RootCertificateNode for each certificate the root certificate provider returns through
 * the UNIQUE filter.
 */
package com.rentatix.security.certstore;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.filter.AllCertificateFilter;
import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.security.certificate.provider.standard.RootCertificateProvider;
import de.obvara.tools.message.MessageBundle;

import java.util.Iterator;
import java.util.logging.Logger;

public class RootCertificateNodeInstaller implements ICertificateNodeInstaller {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private static Logger Log = PACKAGE.Log;

	@Override
	public void installCertificateNodes(ICertificateContainerNode containerNode) {
		ICertificateProvider rootCertificateProvider = RootCertificateProvider
				.get();
		// When no root provider is available, nothing is added, not even an empty group.
		if (rootCertificateProvider != null) {
			CertificateGroupNode trustedRootsNode = new CertificateGroupNode(true);
			trustedRootsNode.setTransient(true);
			trustedRootsNode
					.setName(Msg
							.getString("CertificateStoreInstrument.LabelTrustedRootCertificates")); //$NON-NLS-1$
			AllCertificateFilter filter = AllCertificateFilter.UNIQUE;
			for (Iterator<IX509Certificate> iterator = rootCertificateProvider
					.lookupCertificates(filter); iterator.hasNext();) {
				IX509Certificate certificate = iterator.next();
				trustedRootsNode.addChild(new RootCertificateNode(certificate));
			}
			// The group is attached after all children are added. If the provider returns no
			// certificates, it is still attached, empty.
			containerNode.addChild(trustedRootsNode);
		}
	}

}
