/*
 * Creates the key stores at component start only when the validation environment asks for
 * certificates to be preloaded; otherwise starting does nothing.
 */
package com.rentatix.security.certstore;

import com.rentatix.security.app.validation.ValidationEnvironment;

import de.obvara.tools.component.CommonStartStop;

public class CertificateInitializer extends CommonStartStop {

	@Override
	protected void basicStart() {
		if (ValidationEnvironment.get().isPreloadCertificates()) {
			CertificateStoreEnvironment.get().createKeyStores(true);
		}
	}

}
