/*
 * Lets the user pick one or more certificate aliases from the keystore facade.
 */
package com.rentatix.security.certstore.certs.keystore;

import de.obvara.security.certificate.filter.AllCertificateFilter;
import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.tools.collection.ListTools;
import de.obvara.tools.message.MessageBundle;

import java.util.Collections;
import java.util.List;

public class SelectCertificatePage extends SelectX509Page {
	private static final MessageBundle Msg = PACKAGE.Messages;

	public SelectCertificatePage() {
		setTitle(Msg.getString("SelectCertificatePage.TitlePage")); //$NON-NLS-1$
	}

	@Override
	protected List<String> getAvailableAliases(KeyStoreFacade facade) {
		// With no facade loaded yet, no aliases are offered.
		if (facade == null) {
			return Collections.emptyList();
		}
		// Uses the same unique-certificate filter as KeystoreCertificateImporter.getAliases, so
		// the choices match what that importer would import.
		return ListTools.collect(facade.getCertificateProvider().aliases(
				AllCertificateFilter.UNIQUE));
	}

	@Override
	protected boolean supportsMultipleSelection() {
		return true;
	}

}
