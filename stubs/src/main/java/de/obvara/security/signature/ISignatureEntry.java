// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.signature;

import de.obvara.security.certificate.IX509AttributeCertificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.signature.attribute.IAttributeMap;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.locator.ILocator;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.List;

/**
 * One signature of a {@link ISignatureContainer}: its signer, the certificates it carries, its
 * attributes and the value signed.
 */
public interface ISignatureEntry extends IAttributeSupport {

	/**
	 * The certificates the signature carries besides the signer's.
	 */
	public List<IX509PublicKeyCertificate> getAdditionalCertificates() throws IOException,
			CertificateException;

	/**
	 * The attribute certificates the signature carries.
	 */
	public List<IX509AttributeCertificate> getAttributeCertificates() throws IOException,
			CertificateException;

	/**
	 * The container holding the signature.
	 */
	public ISignatureContainer getSignatureContainer();

	/**
	 * The signature value.
	 */
	public byte[] getSignatureBytes();

	/**
	 * The data as it was signed, or null if it is not available.
	 */
	public ILocator getSignedDocument() throws IOException;

	/**
	 * The attributes covered by the signature.
	 */
	public IAttributeMap getSignedAttributes() throws IOException;

	/**
	 * The certificate of the signer, or null if the signature does not carry it.
	 */
	public IX509PublicKeyCertificate getSignerCertificate() throws IOException, CertificateException;

	/**
	 * The signing time the signer claims, or null.
	 */
	public Date getSigningTime();

	/**
	 * The attributes added to the signature afterwards.
	 */
	public IAttributeMap getUnsignedAttributes();

	/**
	 * The object of the signature format this entry stands for.
	 */
	public Object getImpl();
}
