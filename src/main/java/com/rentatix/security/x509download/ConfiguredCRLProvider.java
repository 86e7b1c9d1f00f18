/*
 * Returns an empty set when CRL download is switched off in the shared X509DownloadEnvironment,
 * and otherwise passes the lookup to that environment's provider.
 */
package com.rentatix.security.x509download;

import de.obvara.security.crl.ICRLProvider;
import de.obvara.security.crl.IX509CRLSelector;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;

public class ConfiguredCRLProvider implements ICRLProvider {

	public Collection lookupCRLs(IX509CRLSelector selector, String profile) throws IOException {
		if (!X509DownloadEnvironment.get().isDownloadCRLs()) {
			return Collections.EMPTY_SET;
		}

		return X509DownloadEnvironment.get().getProvider().lookupCRLs(selector, profile);
	}
}
