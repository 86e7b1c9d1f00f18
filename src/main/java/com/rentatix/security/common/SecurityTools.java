package com.rentatix.security.common;

import com.rentatix.security.environment.SecurityEnvironment;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.filter.standard.X509CertificateSelector;
import de.obvara.security.certificate.filter.standard.X509CertificateSelectorSerializer;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;

import java.io.IOException;
import java.util.logging.Logger;

public class SecurityTools {

	public final static Logger Log = PACKAGE.Log;

	/**
	 * Retrieve a char array from the configuration. If the configuration
	 * parameter is null, then the password is taken from
	 * SecurityEnvironment.getKeyPassword(cert).
	 * 
	 * @param configuration
	 * @param propertyName
	 * @param cert
	 * @return the key password
	 */
	public static char[] getKeyPassword(IArgs configuration,
			String propertyName, IX509PublicKeyCertificate cert) {
		// A configured value takes precedence. Only null falls back to the environment, and an
		// empty array is returned as is.
		char[] secretKey = ArgTools.getCharArray(configuration, propertyName,
				null);

		if (secretKey == null) {
			secretKey = SecurityEnvironment.get().getKeyPassword(cert);
		}
		return secretKey;
	}

	/**
	 * @param certificate
	 * @return the identifier as string for the certificate.
	 * @throws IOException
	 */
	public static String getUniqueIdentifier(IX509PublicKeyCertificate certificate)
			throws IOException {
		// The identifier is the serialized selector built from the certificate, so it depends only
		// on what that selector captures.
		X509CertificateSelector selector = X509CertificateSelector
				.createFrom(certificate);
		X509CertificateSelectorSerializer serializer = new X509CertificateSelectorSerializer();
		return serializer.serialize(selector);
	}
}
