/*
 * Wraps the list of attribute certificates given at construction in an
 * AttributeAttributeCertificates attribute whenever the signer asks for one, and has it placed
 * among the signed attributes.
 */
package com.rentatix.security.method.pkcs7.signing;

import de.obvara.asn1.cms.CMS;
import de.obvara.asn1.cms.SignerInfo;
import de.obvara.asn1.common.Attribute;
import de.obvara.asn1.x509.attr.AttributeAttributeCertificates;
import de.obvara.asn1.x509.attr.AttributeCertificate;
import de.obvara.security.method.pkcs7.signing.IAttributeProvider;
import de.obvara.tools.digest.IDigest;

import java.util.List;

/**
 * Provides a signed attribute holding the given attribute certificates.
 */
public class AttributeAttributeCertificatesProvider implements
		IAttributeProvider {

	private List<AttributeCertificate> attributeCertificates;

	public AttributeAttributeCertificatesProvider(
			List<AttributeCertificate> attributeCertificates) {
		this.attributeCertificates = attributeCertificates;
	}

	/**
	 * Ignores the CMS, signer info and digest, and builds a new attribute on each call around the
	 * list held since construction.
	 */
	public Attribute getAttribute(CMS cms, SignerInfo info,
			IDigest messageDigest) {

		AttributeAttributeCertificates attr = new AttributeAttributeCertificates();

		attr.setAttributeCertificates(attributeCertificates);

		return attr;
	}

	public boolean isToBeSigned() {
		return true;
	}

}
