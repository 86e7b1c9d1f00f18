/*
 * Signs a document's content as PKCS#7 and writes the resulting container beside it. basicSign
 * creates the new container through the stream signer processor and, when allowed, merges in the
 * signer infos and certificates of a container already at the destination. It then checks that the
 * document still matches the signature, copies the new container's bytes to the destination and
 * points the container at that location. The embed, append and overwrite options come from the
 * processor arguments, and the embed option also chooses between the p7m and p7s extensions.
 */
package com.rentatix.security.method.pkcs7.signing;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.document.signing.CommonDocumentSigner;
import com.rentatix.security.document.signing.DocumentSignerException;

import de.obvara.asn1.cms.CMS;
import de.obvara.asn1.cms.CertificateSet;
import de.obvara.asn1.cms.SignedData;
import de.obvara.asn1.cms.SignerInfos;
import de.obvara.security.app.SecurityApplicationException;
import de.obvara.security.method.pkcs7.verification.PKCS7SignatureContainer;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ByteArrayLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.stream.StreamTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A processor that will sign a document and attach the signature container as
 * an attached document.
 */
public class PKCS7DocumentSigner extends CommonDocumentSigner {

	/**
	 * By default the content is not embedded, signatures are appended to an existing container,
	 * and existing files are not overwritten.
	 */
	static public final String ARG_EMBEDDOCUMENT = "embedDocument";
	static public final boolean DEFAULT_EMBEDDOCUMENT = false;

	static public final String ARG_APPEND = "append";
	static public final String ARG_OVERWRITE = "overwrite";
	static public final boolean DEFAULT_APPEND = true;
	static public final boolean DEFAULT_OVERWRITE = false;

	/**
	 * These static readers let callers query an argument set with the same defaults that the
	 * instance methods use.
	 */
	public static boolean isAppend(IArgs args) {
		return ArgTools.getBool(args, ARG_APPEND, DEFAULT_APPEND);
	}

	public static boolean isEmbedDocument(IArgs args) {
		return ArgTools.getBool(args, ARG_EMBEDDOCUMENT, DEFAULT_EMBEDDOCUMENT);
	}

	public static boolean isOverwrite(IArgs args) {
		return ArgTools.getBool(args, ARG_OVERWRITE, DEFAULT_OVERWRITE);
	}

	private MessageBundle Msg = PACKAGE.Messages;

	public PKCS7DocumentSigner(IProcessorFactory factory, IDocument document) {
		super(factory, document);
	}

	/**
	 * Add all signer infos and certificates of <code>cmsExisting</code> to
	 * <code>cmsNew</code>
	 * 
	 * @param cmsExisting
	 * @param cmsNew
	 */
	protected void addSignatures(CMS cmsExisting, CMS cmsNew) {
		addSignatures(cmsExisting.getSignedData(), cmsNew.getSignedData());
	}

	/**
	 * Returns without change if either side has no SignedData. Existing signer infos and
	 * certificates are appended after those already in the new container, and no check for entries
	 * already present is made here.
	 */
	protected void addSignatures(SignedData signedDataExisting, SignedData signedDataNew) {
		if (signedDataExisting == null || signedDataNew == null) {
			return;
		}

		// add signerinfos
		SignerInfos signerInfos = signedDataExisting.getSignerInfos();
		SignerInfos signerInfosNew = signedDataNew.getSignerInfos();
		for (int i = 0; i < signerInfos.size(); i++) {
			signerInfosNew.add(signerInfos.get(i));
		}
		// add certificates
		CertificateSet certificates = signedDataExisting.getCertificates();
		CertificateSet certificatesNew = signedDataNew.getCertificates();
		for (int i = 0; i < certificates.size(); i++) {
			certificatesNew.add(certificates.get(i));
		}
		signedDataNew.setCertificates(certificatesNew);
	}

	@Override
	protected ISignatureContainer basicSign() throws DocumentSignerException {

		// The destination is resolved before signing, so that an existing container there can be
		// read and merged.
		ILocator writeLocator = createDestinationLocator();

		PKCS7SignatureContainer newContainer = signPKCS7();

		// Merging happens only when a file already exists at the destination and append is
		// enabled; otherwise the new container is written without any older signatures.
		if (!writeLocator.exists() || !isAppend()) {
			// no old container to move to destination
		} else {
			// move old container to destination (to which we append the other
			// sig. containers)
			InputStream is = null;
			try {
				// An empty destination file is treated as having no earlier signatures rather than
				// as a parse error.
				if (writeLocator.getLength() <= 0) {
					// length of file containing old containers is 0
				} else {
					// read out previous sig containers
					is = writeLocator.getInputStream();
					CMS oldCMS = CMS.createFromInputStream(is);
					// Destination content that parses as CMS but is not SignedData aborts signing
					// before anything is written.
					if (!oldCMS.isSignedData()) {
						throw new DocumentSignerException(Msg
								.getString("PKCS7DocumentSigner.ExNotSignatureFile", writeLocator.getFullName()));
					}

					addSignatures(oldCMS, newContainer.getCms());
				}
			} catch (IOException exc) {
				String msg = Msg.getString("PKCS7DocumentSigner.ExIORead", writeLocator.getFullName());
				throw new DocumentSignerException(msg, exc);
			} finally {
				StreamTools.close(is);
			}
		}

		// check if internal document is still consistent with signature
		checkSignedDocumentConsistency();

		// first copy newly created container to write locator

		ILocator readLocator = newContainer.getLocator();

		// Copies the new container, now holding any merged signatures, from the container's own
		// locator to the destination; both streams are closed in the finally block.
		InputStream is = null;
		OutputStream os = null;
		try {
			is = readLocator.getInputStream();
			os = writeLocator.getOutputStream();
			StreamTools.copyStream(is, false, os, false);
		} catch (IOException exc) {
			String msg = Msg.getString("PKCS7DocumentSigner.ExIOWrite", writeLocator.getFullName());
			throw new DocumentSignerException(msg, exc);
		} finally {
			StreamTools.close(is);
			StreamTools.close(os);
		}
		
		// Points the returned container at the written destination instead of its previous
		// locator.
		newContainer.setLocator(writeLocator);
		
		return newContainer;
	}

	@Override
	protected ILocator createDestinationDefaultLocator() {
		// Defaults to the document's parent location; when the document has no parent, an
		// in-memory locator named after the document, with the signature extension, is used
		// instead.
		ILocator locator = getDocument().getLocator().getParent();
		if(locator==null) {
			locator = new ByteArrayLocator(null, getDocument().getLocator().getTypedName(), getLocatorExtension());
		}
		return locator;
	}

	@Override
	protected String getLocatorExtensionDefault() {
		// The p7m extension is used when the content is embedded in the container, and p7s for a
		// detached signature.
		if(isEmbedDocument()) {
			return "p7m";
		} else {
			return "p7s";
		}
	}

	@Override
	protected String getSignedDocManipulationMessage() {
		return Msg.getString("PKCS7DocumentSigner.ErrorDocInconsistency");
	}

	@Override
	protected boolean isAppend() {
		return isAppend(getArgs());
	}

	@Override
	protected boolean isCreateAttachment() {
		return true;
	}

	private boolean isEmbedDocument() {
		return isEmbedDocument(getArgs());
	}

	@Override
	protected boolean isOverwrite() {
		return isOverwrite(getArgs());
	}
	
	/**
	 * Create a signature container using the document associated with this
	 * signer
	 * 
	 * @return The signature container
	 * @throws DocumentSignerException
	 */
	protected PKCS7SignatureContainer signPKCS7() throws DocumentSignerException {
		// Passes the stream signer a copy of the processor arguments, extended with the digester,
		// digest signer, content stream, embed flag, attribute certificates, OCSP flag and
		// timestamp service, and then ties the resulting container to the signed document's
		// locator. Security and I/O causes keep their own message, while any other cause gets a
		// generic one. The content stream is closed once signing returns or fails.
		InputStream is = null;
		try {
			is = getDocument().getLocator().getInputStream();

			// run the pkcs7 signer
			IArgs uargs = getArgs().copy();
			uargs.put(PKCS7StreamSigner.ARG_DIGESTER, getDigester());
			uargs.put(PKCS7StreamSigner.ARG_DIGESTSIGNER, getDigestSigner());
			uargs.put(PKCS7StreamSigner.ARG_INPUTSTREAM, is);
			uargs.put(PKCS7StreamSigner.ARG_EMBEDDOCUMENT, isEmbedDocument());
			uargs.put(PKCS7StreamSigner.ARG_ATTRIBUTECERTIFICATES, getDigestSigner().getAttributeCertificates());
			uargs.put(PKCS7StreamSigner.ARG_INCLUDEOCSP, isIncludeOcsp());
			uargs.put(PKCS7StreamSigner.ARG_TIMESTAMPSERVICENAME, getTimestampServiceName());

			PKCS7SignatureContainer container = (PKCS7SignatureContainer) ProcessorTools
					.process(PKCS7StreamSignerFactory.ID, uargs);
			container.setSignedDataLocator(getDocument().getLocator());
			return container;
		} catch (FunctorInvocationException e) {
			Throwable cause = e.getCause();
			if (cause instanceof SecurityApplicationException) {
				throw new DocumentSignerException(cause.getLocalizedMessage(), cause);
			} else if (cause instanceof IOException) {
				throw new DocumentSignerException(cause.getLocalizedMessage(), cause);
			} else {
				String msg = Msg.getString("PKCS7DocumentSigner.ExUnexpected");
				throw new DocumentSignerException(msg, cause);
			}
		} catch (IOException e) {
			throw new DocumentSignerException(e.getLocalizedMessage(), e);
		} finally {
			StreamTools.close(is);
		}
	}
}
