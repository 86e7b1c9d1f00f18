/*
 * Lets the user pick exactly one key alias, offering only certificates that have a private key.
 */
package com.rentatix.security.certstore.certs.keystore;

import de.obvara.security.certificate.filter.standard.X509CertificateSelector;
import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.tools.collection.ListTools;
import de.obvara.tools.message.MessageBundle;

import java.util.Collections;
import java.util.List;

public class SelectKeyPage extends SelectX509Page {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public SelectKeyPage() {
		setTitle(Msg.getString("SelectKeyPage.TitlePage")); //$NON-NLS-1$
	}

	@Override
	protected List<String> getAvailableAliases(KeyStoreFacade facade) {
		// With no facade loaded yet, no aliases are offered.
		if (facade == null) {
			return Collections.emptyList();
		}
		X509CertificateSelector certificateSelector = new X509CertificateSelector();
		// Same private-key selector as KeystoreIDCertificateImporter.getAliases, so the listed
		// aliases match what the identity importer accepts.
		certificateSelector.setHasPrivateKey(true);
		List<String> result = ListTools.collect(facade.getKeyProvider()
				.aliases(certificateSelector));
		return result;
	}

	@Override
	protected boolean supportsMultipleSelection() {
		return false;
	}

}
