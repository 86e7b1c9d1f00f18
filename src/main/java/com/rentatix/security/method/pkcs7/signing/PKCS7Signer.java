package com.rentatix.security.method.pkcs7.signing;

import com.rentatix.security.device.common.signing.IDigestSigner;
import com.rentatix.security.document.signing.DocumentSignerException;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.ProcessorTools;
import de.obvara.security.device.timestamp.device.TimestampDeviceProvider;
import de.obvara.security.method.pkcs7.signing.IPKCS7Signer;
import de.obvara.security.method.pkcs7.signing.SignerFactoryCAdES;
import de.obvara.security.method.pkcs7.signing.SignerFactoryCMS;
import de.obvara.security.method.pkcs7.verification.PKCS7SignatureContainer;
import de.obvara.tools.collection.ListTools;
import de.obvara.tools.converter.ConversionException;
import de.obvara.tools.converter.ConverterRegistry;
import de.obvara.tools.digest.DigestTools;
import de.obvara.tools.digest.IDigest;
import de.obvara.tools.factory.FactoryTools;
import de.obvara.tools.factory.IFactory;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.stream.StreamTools;
import de.obvara.tools.string.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Processor that builds one PKCS#7 signature container from a precomputed digest and optional
 * content, using a format-specific IPKCS7Signer.
 */
public class PKCS7Signer extends CommonProcessor<PKCS7SignatureContainer> {

	/**
	 * The hash value to be signed
	 */
	public static final String ARG_HASH = "hash";

	/**
	 * The content of the PKCS7 signature.
	 */
	public static final String ARG_CONTENT = "content";

	/**
	 * The content type of the content.
	 */
	public static final String ARG_CONTENTTYPE = "contentType";

	/**
	 * The digest signer to be used for signing
	 */
	public static final String ARG_DIGESTSIGNER = "digestSigner";

	/**
	 * A list of attribute certificates to be added to the signer infos.
	 */
	public static final String ARG_ATTRIBUTECERTIFICATES = "attributeCertificates";

	/**
	 * Flag stating whether OCSP information is to be included.
	 */
	public static final String ARG_INCLUDEOCSP = "includeOcsp";

	/**
	 * The name of the timestampservice to be used for the signature
	 */
	public static final String ARG_TIMESTAMPSERVICENAME = "timestampServiceName";

	/**
	 * The Timestamp device to access the timestamp server, either the device
	 * itself or parameters used to retrieve it
	 */
	public static final String ARG_TIMESTAMPDEVICE = "timestampDevice";

	public static IDigest getDigest(final IArgs args) throws IOException {
		return DigestTools.createDigest(args.get(ARG_HASH));
	}

	/**
	 * Returns null when the arg does not resolve to an IDigestSigner, so callers must check for
	 * null.
	 */
	public static IDigestSigner getDigestSigner(final IArgs args)
			throws ObjectCreationException {
		IProcessor processor = ProcessorTools.getArgProcessor(args,
				ARG_DIGESTSIGNER, null);
		if (processor instanceof IDigestSigner) {
			return (IDigestSigner) processor;
		}
		return null;
	}

	public static final List<String> FORMAT_CMS = ListTools
			.with("CMS");

	public static final List<String> FORMAT_CAdES = ListTools.with(
			"CAdES", "CAdES-BES/EPES");

	public static final String ARG_FORMAT = "format";

	/**
	 * Resolution order: the "format" arg, else defaultFormat. A factory object is used directly.
	 * "CMS", "CAdES" and "CAdES-BES/EPES" (exact, case-sensitive match) map to their factory class
	 * names. Any other string is looked up as a factory id, and an unknown id throws.
	 */
	public static IFactory<IPKCS7Signer> getFormat(final IArgs args,
			final Object defaultFormat) throws ObjectCreationException {
		Object arg = args.get(ARG_FORMAT);
		if (arg == null) {
			arg = defaultFormat;
		}
		if (arg instanceof IFactory<?>) {
			return (IFactory<IPKCS7Signer>) arg;
		}

		try {
			String format = (String) ConverterRegistry.get().convert(arg,
					String.class);
			if (FORMAT_CMS.contains(format)) {
				format = SignerFactoryCMS.class.getName();
			} else if (FORMAT_CAdES.contains(format)) {
				format = SignerFactoryCAdES.class.getName();
			}
			IFactory<IPKCS7Signer> f = FactoryTools.lookupFactory(format, null);
			if (f != null) {
				return f;
			}
			throw new ObjectCreationException("Invalid PDF signature format: "
					+ format);
		} catch (ConversionException e) {
			throw new ObjectCreationException(e);
		}
	}

	private IDigest digest;

	private ILocator content;

	private String contentType;

	private IDigestSigner digestSigner;

	private boolean stopDigestSigner;

	private IPKCS7Signer pkcs7Signer;

	private IFactory<IPKCS7Signer> pkcs7SignerFactory;

	public PKCS7Signer(final IProcessorFactory factory) {
		super(factory);
	}

	@Override
	protected void basicRun() throws Exception {
		// Content is read fully into memory. Without content, only the digest and a null byte
		// array reach the format signer.
		byte[] byteArray = null;
		if (getContent() != null) {
			InputStream in = null;
			try {
				in = getContent().getInputStream();
				byteArray = StreamTools.toByteArray(in);
			} finally {
				StreamTools.close(in);
			}
		}
		// The device is started before the format signer is built and used, and left running when
		// already started.
		startDigestSigner();

		pkcs7Signer = createPKCS7Signer();
		setResult(pkcs7Signer.sign(getDigest(), byteArray, getContentType()));
		ok();
	}

	@Override
	protected void basicStop() throws Exception {
		// The device is stopped only if this run started it.
		super.basicStop();
		stopDigestSigner();
	}

	/**
	 * An existing DocumentSignerException passes through unchanged; anything else is wrapped with
	 * its message kept.
	 */
	protected Exception castException(Exception e) {
		if (e instanceof DocumentSignerException) {
			return e;
		}
		return new DocumentSignerException(e.getLocalizedMessage(), e);
	}

	/**
	 * The format signer gets the device's signer, the OCSP flag, the timestamp device and the
	 * attribute certificates.
	 */
	protected IPKCS7Signer createPKCS7Signer() throws DocumentSignerException {
		IArgs args = Args.create();
		args.put("signer", getDigestSigner().getSigner());
		args.put(ARG_INCLUDEOCSP, isIncludeOcsp());
		args.put(ARG_TIMESTAMPDEVICE, getTimestampDevice());
		args.put(ARG_ATTRIBUTECERTIFICATES, getDigestSigner().getAttributeCertificates());
		
		IPKCS7Signer signer = null;
		try {
			signer = getPKCS7SignerFactory().createInstance(args);
		} catch (ObjectCreationException e) {
			throw new DocumentSignerException(e.getLocalizedMessage(), e);
		}
		return signer;
	}

	public ILocator getContent() {
		return content;
	}

	public String getContentType() {
		return contentType;
	}

	public IDigest getDigest() {
		return digest;
	}

	public IDigestSigner getDigestSigner() {
		return digestSigner;
	}

	public PKCS7SignatureContainer getPKCS7SignatureContainer() {
		return getResult();
	}

	public IFactory<IPKCS7Signer> getPKCS7SignerFactory() {
		return pkcs7SignerFactory;
	}

	/**
	 * Returns a flag stating whether OCSP information is to be included
	 * 
	 * @return a flag stating whether OCSP information is to be included
	 */
	public boolean isIncludeOcsp() {
		// Defaults to false when the arg is absent.
		return ArgTools.getBool(getArgs(), ARG_INCLUDEOCSP, false);
	}
	
	public void setContent(ILocator content) {
		this.content = content;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setDigest(IDigest digest) {
		this.digest = digest;
	}

	public void setDigestSigner(IDigestSigner digestSigner) {
		this.digestSigner = digestSigner;
	}

	public void setPKCS7SignerFactory(IFactory<IPKCS7Signer> pkcs7SignerFactory) {
		this.pkcs7SignerFactory = pkcs7SignerFactory;
	}

	private void startDigestSigner() throws Exception {
		// if sign device is already started, there is nothing to do
		if (digestSigner.isStarted()) {
			return;
		}
		// if we reach here, stop() of sign device is requested as well
		digestSigner.start();
		// This is set only here, so a device started by the caller is never stopped by basicStop.
		stopDigestSigner = true;
	}

	private void stopDigestSigner() {
		if (stopDigestSigner) {
			digestSigner.stop();
		}
	}

	/**
	 * The timestamp device to be included in signature if any, either the
	 * device itself or the arguments used to retrieve it.
	 * 
	 * @return Device used for including a timestamp in signature
	 */
	public Object getTimestampDevice() {
		// An explicit timestamp device wins. Otherwise a non-empty service name becomes args
		// {factory: TimestampDeviceProvider, args: {id: name}} for a later lookup. With neither,
		// the result is null.
		Object result = getArgs().get(ARG_TIMESTAMPDEVICE);
		if (result == null) {
			String name = ArgTools.getString(getArgs(), ARG_TIMESTAMPSERVICENAME, null);
			if (!StringTools.isEmpty(name)) {
				IArgs deviceArgs = Args.create();
				deviceArgs.put("factory", TimestampDeviceProvider.class.getName());
				IArgs args = Args.create();
				args.put("id", name);
				deviceArgs.put("args", args);
				result = deviceArgs;
			}
		}

		return result;
	}
}
