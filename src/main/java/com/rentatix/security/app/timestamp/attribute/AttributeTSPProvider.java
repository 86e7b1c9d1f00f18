package com.rentatix.security.app.timestamp.attribute;

import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.app.timestamp.TimestampServiceFactory;

import de.obvara.asn1.cms.CMS;
import de.obvara.asn1.cms.SignerInfo;
import de.obvara.asn1.common.Attribute;
import de.obvara.asn1.x509.attr.AttributeTimestamp;
import de.obvara.security.method.pkcs7.signing.IAttributeProvider;
import de.obvara.security.method.pkcs7.verification.PKCS7SignatureContainer;
import de.obvara.security.timestamp.ITimestamp;
import de.obvara.tools.digest.IDigest;
import de.obvara.tools.functor.Args;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * An {@link IAttributeProvider} that acquires a timestamp for the signed data
 * record.
 * 
 */
public class AttributeTSPProvider implements IAttributeProvider {
	private static final Logger Log = PACKAGE.Log;

	private static final MessageBundle Msg = PACKAGE.Messages;

	private String serviceName;

	/**
	 * The token is cached for the signer it was requested for, so one instance yields the same
	 * timestamp attribute only for repeated requests about that signer.
	 */
	private CMS timestamp;

	private SignerInfo timestampSigner;

	public AttributeTSPProvider(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * Returns null while no timestamp has been acquired.
	 */
	protected Attribute createAttribute() {
		if (timestamp == null) {
			return null;
		}
		AttributeTimestamp result = new AttributeTimestamp();
		result.addTimestamp(timestamp);
		return result;
	}

	/**
	 * Expects a processor factory registered under TimestampServiceFactory.ID. The result must be
	 * an ITimestamp whose container is a PKCS7SignatureContainer, or the casts below fail.
	 */
	protected void createTimestamp(CMS cms, SignerInfo signer)
			throws IOException {
		// the timestamp is taken over the signature value
		byte[] bytes = signer.getSignature().getBytes();
		//
		IProcessorFactory factory = ProcessorTools
				.lookupProcessorFactory(TimestampServiceFactory.ID);
		Args args = Args.create();
		args.put("data", bytes);
		args.put("serviceName", getServiceName());
		IProcessor processor = null;
		try {
			processor = factory.createProcessor(args);
		} catch (ObjectCreationException e) {
			throw new IOException(Msg.getString(
					"AttributeTSPProvider.ErrorServiceNotFound", //$NON-NLS-1$
					getServiceName()), e);
		}
		processor.start();
		// Failure is checked right after start, and the result is read only when isFailed is
		// false.
		if (processor.isFailed()) {
			throw new IOException(Msg.getString(
					"AttributeTSPProvider.ErrorServiceFailed", //$NON-NLS-1$
					getServiceName()), processor.getException());
		}
		// we are only interested in the cms result...
		ITimestamp timestamp = (ITimestamp) processor.getResult();
		this.timestamp = ((PKCS7SignatureContainer) timestamp
				.getSignatureContainer()).getCms();
	}

	public Attribute getAttribute(CMS cms, SignerInfo signer,
			IDigest digestImplementation) throws IOException {
		//
		if (timestamp == null || timestampSigner != signer) {
			// Only the first call for a signer contacts the timestamp service. Later calls for
			// the same signer reuse the cached token.
			createTimestamp(cms, signer);
			timestampSigner = signer;
		}
		//
		return createAttribute();
	}

	public String getServiceName() {
		return serviceName;
	}

	/**
	 * Part of the signature can be protected, i.e. the timestamp can be signed.
	 * This is never the case and therefore this method returns false.
	 * 
	 * @return false
	 */
	public boolean isToBeSigned() {
		return false;
	}

}
