package com.rentatix.security.device.common.signing;

import com.rentatix.claptz.common.processor.IProcessor;

import de.obvara.security.app.signature.ISigner;
import de.obvara.security.certificate.IX509AttributeCertificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;

import java.util.Collection;

/**
 * Processor whose result type is byte[]. The ARG_ constants are the names of the arguments it
 * reads.
 */
public interface IDigestSigner extends IProcessor<byte[]> {

	String ARG_DIGEST = "digest";
	/**
	 * the name of an {@link IDigestSigner} argument defining the single hash digester algorithm, if
	 * just a single digest algorithm is to be supported. Can either be a full
	 * {@link de.obvara.tools.digest.IDigester} or a digest name argument
	 */
	String ARG_DIGESTER = "digester";

	/**
	 * the name of the signature label argument.
	 */
	String ARG_SIGNATURE_LABEL = "signatureLabel";

	/**
	 * the name of the signer identifier argument.
	 */
	String ARG_SIGNER_IDENTIFIER = "signerIdentifier";

	/**
	 * the name of the signer password argument.
	 */
	String ARG_SIGNER_PASSWORD = "signerPassword";

	/**
	 * the name of an {@link IDigestSigner} argument defining the user
	 * authentication prompt.
	 * 
	 */
	String ARG_AUTHENTICATION_PROMPT = "authenticationPrompt";

	/**
	 * the name of an {@link IDigestSigner} argument defining if the signature
	 * activation requires a batch based signature creation.
	 * 
	 */
	String ARG_BATCH_SIGNATURE = "batchSignature";

	/**
	 * the name of an {@link IDigestSigner} argument defining the possible
	 * attribute certificates.
	 */
	String ARG_ATTRIBUTECERTIFICATES = "attributeCertificates";

	/**
	 * the name of an {@link IDigestSigner} argument defining if the certificate
	 * chain is to be included in the signature.
	 * 
	 */
	String ARG_INCLUDECERTIFICATECHAIN = "includeCertificateChain";

	String ARG_INCLUDECERTIFICATEPATH = "includeCertificatePath";

	/**
	 * the name of an {@link IDigestSigner} argument defining if the certificate is checked against ocsp.
	 * 
	 */
	String ARG_CHECKOCSP = "checkOCSP";

	/**
	 * the name of an {@link IDigestSigner} argument defining if the certificate validity period is checked.
	 * 
	 */
	String ARG_CHECKVALIDITYPERIOD = "checkValidityPeriod";

	public Collection<IX509AttributeCertificate> getAttributeCertificates();

	/**
	 * May be combined with getSupportedHashAlgorithmNames in
	 * DigestSignerTools.selectHashAlgorithmName. A null list there disables validation.
	 */
	public String getPreferredHashAlgorithmName();

	public String getSignatureLabel();
	
	public ISigner getSigner();

	/**
	 * The certificate of the signing identity, as opposed to the attribute certificates.
	 */
	public IX509PublicKeyCertificate getSignerCertificate();

	public Collection<String> getSupportedHashAlgorithmNames();

}
