/*
 * Defines a document type for RFC3161 time-stamp data held as CMS. It builds RFC3161Document
 * instances either by parsing a locator's content or by wrapping an existing CMS or PKCS7Signature
 * object. Both creation paths end in createDocument, which returns null when no CMS is available.
 * Creating a new empty document returns null.
 */
package com.rentatix.document.rfc3161;

import de.obvara.asn1.cms.CMS;
import com.rentatix.claptz.common.document.CommonDocumentType;
import com.rentatix.claptz.common.document.IDocumentType;
import de.obvara.security.method.pkcs7.verification.PKCS7Signature;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;

import java.io.IOException;

/**
 * An RFC3161 based {@link IDocumentType}.
 */
public class RFC3161DocumentType extends CommonDocumentType {

	static public final String BASE_TYPE = "RFC3161";

	final static public String ID = RFC3161DocumentType.class.getName();

	final static public IDocumentType INSTANCE = new RFC3161DocumentType();

	private static final MessageBundle Msg = PACKAGE.Messages;

	@Override
	protected RFC3161Document basicCreateFromImpl(ILocator locator, Object impl) {
		// Any other impl type leaves cms null, so no document is created; a PKCS7Signature is
		// unwrapped to its CMS.
		CMS cms = null;
		if (impl instanceof CMS) {
			cms = (CMS) impl;
		}
		if (impl instanceof PKCS7Signature) {
			cms = ((PKCS7Signature) impl).getCMS();
		}
		return createDocument(locator, cms);
	}

	@Override
	protected RFC3161Document basicCreateFromLocator(ILocator locator, IArgs args)
			throws IOException {
		// A read or parse failure propagates to the caller as IOException.
		CMS cms = CMS.createFromLocator(locator);
		return createDocument(locator, cms);
	}

	@Override
	protected RFC3161Document basicCreateNew(IArgs args) {
		return null;
	}

	/**
	 * Factory like creation algorithm.
	 * 
	 * A type specific factory hook.
	 * 
	 * @param locator
	 * @param tstr
	 * 
	 * @return
	 */
	protected RFC3161Document createDocument(ILocator locator, CMS tstr) {
		// Subclasses can override this hook to return a subtype.
		if (tstr == null) {
			return null;
		}
		return new RFC3161Document(this, locator, tstr);

	}

	@Override
	protected String getBaseName(Object args) {
		// The display name comes from the package message bundle.
		return Msg.getString("RFC3161Document.BaseName"); //$NON-NLS-1$
	}

	@Override
	protected String getBaseType(Object args) {
		return BASE_TYPE;
	}

	@Override
	protected String getDefaultDefaultExtension() {
		return "tsr";
	}

	@Override
	protected String getDefaultDefaultMimeType() {
		return "application/timestamp";
	}

	@Override
	public String getLabel() {
		return "RFC3161";
	}

}
