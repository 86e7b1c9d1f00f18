/*
 * Signs one input stream into a PKCS#7 container. Its factory sets the digester, digest signer,
 * stream and size. basicRun then builds a PKCS7Signer, registers attribute providers for OCSP,
 * timestamp and attribute certificates as the arguments ask, signs the stream and stores the
 * container as the result. A failure while converting certificates or signing ends the run through
 * fail instead of ok.
 */
package com.rentatix.security.method.pkcs7.signing;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.app.timestamp.attribute.AttributeTSPProvider;
import com.rentatix.security.device.common.signing.IDigestSigner;

import de.obvara.asn1.x509.attr.AttributeCertificate;
import de.obvara.security.app.SecurityApplicationException;
import de.obvara.security.app.signature.ISigner;
import de.obvara.security.certificate.IX509AttributeCertificate;
import de.obvara.security.method.pkcs7.signing.PKCS7Signer;
import de.obvara.security.method.pkcs7.verification.PKCS7SignatureContainer;
import de.obvara.tools.digest.IDigester;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.string.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The PKCS7 signing processor
 */
public class PKCS7StreamSigner extends CommonProcessor {

	public final static String ARG_DIGESTER = "digester";
	public final static String ARG_DIGESTSIGNER = "digestSigner";
	public final static String ARG_INPUTSTREAM = "inputStream";
	public final static String ARG_INPUTSTREAMSIZE = "streamSize";
	public final static String ARG_EMBEDDOCUMENT = "embedDocument";
	public static final String ARG_ATTRIBUTECERTIFICATES = "attributeCertificates";
	public final static String ARG_INCLUDEOCSP = "includeOcsp";
	public final static String ARG_TIMESTAMPSERVICENAME = "timestampServiceName";

	private IDigester digester;
	private IDigestSigner digestSigner;
	private InputStream inputStream;
	/**
	 * The value -1 means the stream size is unknown; it is passed to the signer unchanged.
	 */
	private long inputStreamSize = -1;

	private PKCS7Signer pkcs7Signer;

	public PKCS7StreamSigner(IProcessorFactory factory) {
		super(factory);
	}
	
	/**
	 * Converts each supplied attribute certificate to its ASN.1 form by re-parsing its encoding,
	 * keeping the list order, and a null entry stays null. An encoding failure is wrapped in an
	 * IOException so that basicRun handles it like a signing error. Nothing is registered when the
	 * collection is empty.
	 */
	private void addAttributeCertificateProvider() throws IOException {
		Collection<IX509AttributeCertificate> certs = getAttributeCertificates();
		if(certs.isEmpty()) {
			return;
		}
		// convert obvara PKI cert to asn attribute cert ...
		List<AttributeCertificate> attrCert = new ArrayList<AttributeCertificate>(certs.size());
		for(IX509AttributeCertificate attributeCertificate: certs) {
			try {
				AttributeCertificate pnk = null;
				if(attributeCertificate != null) {
					pnk = (AttributeCertificate) AttributeCertificate.FACTORY.create(attributeCertificate.getEncoded());					
				}
				attrCert.add(pnk);
			} catch (CertificateEncodingException e) {
				IOException exc = new IOException();
				exc.initCause(e);
				throw exc;
			}
		}
		AttributeAttributeCertificatesProvider provider = new AttributeAttributeCertificatesProvider(attrCert);
		pkcs7Signer.addAttributeProvider(provider);
	}
	
	private void addAttributeOCSPProvider() {
		if(isIncludeOcsp()) {
			AttributeOCSPProvider provider = new AttributeOCSPProvider();
			pkcs7Signer.addAttributeProvider(provider);
		}
	}
	
	/**
	 * A timestamp attribute is requested only when the service name is non-empty.
	 */
	private void addAttributeTSPProvider() {
		String serviceName = getTimestampServiceName();
		if(!StringTools.isEmpty(serviceName)) {
			pkcs7Signer.addAttributeProvider(new AttributeTSPProvider(serviceName));
		}
	}

	@Override
	protected void basicRun() {

		// digestSigner must already be set; the factory makes sure of this by refusing to create
		// the processor without one.
		ISigner signer = digestSigner.getSigner();

		pkcs7Signer = new PKCS7Signer(getDigester(), signer);
		pkcs7Signer.setIncludeDocument(isEmbedDocument());
		// All providers are registered on the new PKCS7Signer before sign is called.
		addAttributeOCSPProvider();
		addAttributeTSPProvider();
		try {
			addAttributeCertificateProvider();
		} catch (IOException exc) {
			this.fail(exc);
			return;
		}
		// Without an input stream nothing is signed and no result is set, yet the run still ends
		// with ok.
		if (getInputStream() != null) {
			try {
				pkcs7Signer.setDocumentStreamSize(getInputStreamSize());
				setResult(pkcs7Signer.sign(getInputStream()));
			} catch (IOException e) {
				this.fail(e);
				return;
			} catch (SecurityApplicationException e) {
				this.fail(e);
				return;
			}
		}
		this.ok();
	}

	/**
	 * Accepts any Collection under this key and casts it without checking element types; any other
	 * value, including a missing one, gives an empty list.
	 */
	private Collection<IX509AttributeCertificate> getAttributeCertificates() {
		Object pnk = getArgs().get(ARG_ATTRIBUTECERTIFICATES);
		if(pnk instanceof Collection<?>) {
			return (Collection<IX509AttributeCertificate>) pnk; 
		}
		return Collections.emptyList();
	}

	public IDigester getDigester() {
		return digester;
	}

	public IDigestSigner getDigestSigner() {
		return digestSigner;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public long getInputStreamSize() {
		return inputStreamSize;
	}

	public PKCS7SignatureContainer getPKCS7SignatureContainer() {
		return (PKCS7SignatureContainer) getResult();
	}

	public PKCS7Signer getPkcs7Signer() {
		return pkcs7Signer;
	}

	public String getTimestampServiceName() {
		return ArgTools.getString(getArgs(), ARG_TIMESTAMPSERVICENAME, null);
	}

	/**
	 * Uses the factory's reader, whose default is false.
	 */
	private boolean isEmbedDocument() {
		return PKCS7StreamSignerFactory.isEmbedDocument(getArgs());
	}

	/**
	 * OCSP stays off unless the includeOcsp argument is true.
	 */
	public boolean isIncludeOcsp() {
		return ArgTools.getBool(getArgs(), ARG_INCLUDEOCSP, false);
	}

	public void setDigester(IDigester digester) {
		this.digester = digester;
	}

	public void setDigestSigner(IDigestSigner digestSigner) {
		this.digestSigner = digestSigner;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public void setInputStreamSize(long inputStreamSize) {
		this.inputStreamSize = inputStreamSize;
	}
}
