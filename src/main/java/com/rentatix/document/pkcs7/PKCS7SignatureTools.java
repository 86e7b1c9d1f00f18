/*
 * Builds the signed-document view of a PKCS#7 signature: it finds the signed payload, loads it as
 * a document, and attaches a signature container for the signature. The payload comes from
 * embedded content, else from a sibling file whose name starts like the signature's, else from the
 * user through a load selector, else from an unavailable-document placeholder.
 * createSignedDocument caches the result as an attribute on the PKCS#7 document and drops that
 * cache when the payload document is destroyed.
 */
package com.rentatix.document.pkcs7;

import com.rentatix.claptz.common.document.DocumentEnvironment;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.security.document.validation.ISignedDocument;
import com.rentatix.security.document.validation.SignedDocument;

import de.obvara.security.method.pkcs7.verification.PKCS7SignatureContainer;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.event.DestroyedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.ILocatorNameFilter;
import de.obvara.tools.message.MessageBundle;

import java.io.IOException;
import java.util.logging.Logger;

public class PKCS7SignatureTools {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private static final Logger Log = PACKAGE.Log;

	/**
	 * Attribute key under which the cached ISignedDocument is stored on a PKCS7SignatureDocument.
	 */
	private static final Attribute ATTR_SIGNEDDOCUMENT = new Attribute(
			"signedDocumentInstance"); //$NON-NLS-1$

	/**
	 * Reuses a container that PKCS7SignatureContainer already has for this payload and signature
	 * locator, else makes one from the document's PKCS7Signature. The container is then added to
	 * the signed document that SignedDocument returns for the payload.
	 */
	protected static ISignedDocument basicCreateSignedDocument(
			final PKCS7SignatureDocument pkcs7Doc) throws IOException {
		IDocument signedDoc = loadSignedDocument(pkcs7Doc);
		ISignatureContainer signatureContainer = PKCS7SignatureContainer
				.getSignatureContainer(signedDoc, pkcs7Doc.getLocator());
		if (signatureContainer == null) {
			PKCS7SignatureContainer container = new PKCS7SignatureContainer(
					pkcs7Doc.getPKCS7Signature());
			container.setLocator(pkcs7Doc.getLocator());
			signatureContainer = container;
		}
		ISignedDocument result = SignedDocument.getSignedDocument(signedDoc);
		result.addSignatureContainer(signatureContainer);
		return result;
	}

	public static ISignedDocument createSignedDocument(
			final PKCS7SignatureDocument pkcs7Doc) throws IOException {
		ISignedDocument signedDocument = (ISignedDocument) pkcs7Doc
				.getAttribute(ATTR_SIGNEDDOCUMENT);
		if (signedDocument == null) {
			signedDocument = basicCreateSignedDocument(pkcs7Doc);
			pkcs7Doc.setAttribute(ATTR_SIGNEDDOCUMENT, signedDocument);
			// The listener clears the cache once the payload document is destroyed, so a later
			// call rebuilds everything instead of returning the destroyed document.
			signedDocument.getDocument().addNotificationListener(
					DestroyedEvent.ID, new INotificationListener() {
						public void handleEvent(Event event) {
							pkcs7Doc.removeAttribute(ATTR_SIGNEDDOCUMENT);
						}
					});
		} else {
			// Each cache hit calls acquire on the payload document, whereas the call that builds
			// it does not.
			signedDocument.getDocument().acquire();
		}
		return signedDocument;
	}

	protected static IDocument loadSignedDocument(
			PKCS7SignatureDocument pkcs7Doc) throws IOException {
		ILocator signedDocLocator = pkcs7Doc.getSignedContent();
		if (signedDocLocator == null) {
			signedDocLocator = searchSignedDoc(pkcs7Doc.getLocator());
		}
		if (signedDocLocator == null) {
			signedDocLocator = requestLocator(pkcs7Doc.getLocator());
		}
		if (signedDocLocator == null) {
			try {
				return DocumentTools
						.createNew(
								"com.rentatix.document.unavailable.UnavailableDocumentType", Args.create()); //$NON-NLS-1$
			} catch (IOException e) {
				throw e;
			}
		}

		// The document type is chosen from the payload locator's type, falling back to a default
		// type; a null type still ends in an IOException.
		IDocumentType documentType = DocumentTools
				.getDocumentTypeForExtensionOrDefault(signedDocLocator.getType());
		if (documentType == null) {
			throw new IOException("unknown document type '" //$NON-NLS-1$
					+ signedDocLocator.getFullName() + "'"); //$NON-NLS-1$
		}
		IDocument result = null;
		try {
			result = documentType.createFromLocator(signedDocLocator,
					Args.create());
		} catch (IOException ex) {
			// If the chosen type cannot read the payload, the environment's default document type
			// opens it instead, and an IOException from that attempt propagates.
			result = DocumentEnvironment.get().getDefaultDocumentType()
					.createFromLocator(signedDocLocator, Args.create());
		}
		return result;
	}

	/**
	 * Returns null without asking when the toolkit is silent or the selector fails; otherwise the
	 * user picks a file, starting in the signature's directory when it has one.
	 */
	private static ILocator requestLocator(ILocator locator) {
		if (Toolkit.get().isSilent()) {
			return null;
		}
		ILocator dir = null;
		if (locator != null) {
			dir = locator.getParent();
		}
		Args args = Args.createNamed("directory", dir); //$NON-NLS-1$
		try {
			return (ILocator) ProcessorTools
					.process(
							"com.rentatix.application.document.processor.LoadSelectorFactory", args); //$NON-NLS-1$
		} catch (FunctorInvocationException ex) {
			return null;
		}
	}

	/**
	 * Lists files in the signature's directory whose lower-cased names start with the signature's
	 * lower-cased local name and do not end with its extension. If the local name is contract and
	 * the extension p7s, the files contract.pdf and contract.p7s yield the single candidate
	 * contract.pdf.
	 */
	private static ILocator searchSignedDoc(final ILocator locator) {
		ILocator dir = locator.getParent();
		if (dir == null) {
			return null;
		}
		final String localname = locator.getLocalName().toLowerCase();
		final String suffix = FileTools.getExtension(locator.getTypedName())
				.toLowerCase();
		try {
			ILocator[] candidates = dir
					.listLocators(new ILocatorNameFilter() {
						public boolean accept(ILocator dir, String name) {
							String lowerName = name.toLowerCase();
							// Excluding the signature's own extension keeps the signature file
							// itself out of the candidates.
							return lowerName.startsWith(localname)
									& !lowerName.endsWith(suffix);
						}
					});
			if (candidates.length == 1) {
				return candidates[0];
			}
			// With several candidates, only one whose typed name equals the local name is taken;
			// otherwise the search yields null.
			for (int i = 0; i < candidates.length; i++) {
				if (localname.equals(candidates[i].getTypedName()
						.toLowerCase())) {
					return candidates[i];
				}
			}
			return null;
		} catch (IOException e) {
			return null;
		}
	}
}
