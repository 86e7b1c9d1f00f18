/*
 * Builds AVDDocument instances for archive validation data, either by wrapping an
 * ArchiveValidationData object already in hand or by parsing one read through a locator. Both
 * paths end in createDocument, which yields null when no data is available; creating a new empty
 * document is not supported.
 */
package com.rentatix.document.tasp;

import com.rentatix.claptz.common.document.CommonDocumentType;
import com.rentatix.claptz.common.document.IDocumentType;
import de.obvara.security.method.tasp.ArchiveValidationData;
import de.obvara.security.method.tasp.ArchiveValidationDataTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;

import java.io.IOException;

import org.dom4j.DocumentException;

/**
 * IDocumentType for ArchiveValidationData documents.
 */
public class AVDDocumentType extends
        CommonDocumentType {

	public static final String BASE_TYPE = "AVD";

	public static final String ID = AVDDocumentType.class.getName();

	/**
	 * Shared instance of this type.
	 */
	public static final IDocumentType INSTANCE = new AVDDocumentType();

	private static final MessageBundle Msg = PACKAGE.Messages;

	@Override
	protected AVDDocument basicCreateFromImpl(ILocator locator,
			Object impl) {
		ArchiveValidationData avd = null;
		// Any other object, including null, leaves avd null, so the result is null rather than an
		// exception.
		if (impl instanceof ArchiveValidationData) {
			avd = (ArchiveValidationData) impl;
		}
		return createDocument(locator, avd);
	}

	@Override
	protected AVDDocument basicCreateFromLocator(ILocator locator,
			IArgs args) throws IOException {
		try {
			ArchiveValidationData avd = ArchiveValidationDataTools
					.parseArchiveValidationData(locator);
			return createDocument(locator, avd);
		}
		catch (DocumentException e) {
			// Parse errors are rewrapped so callers only handle the declared IOException.
			throw new IOException(e);
		}
	}

	@Override
	protected AVDDocument basicCreateNew(IArgs args) {
		// not supported
		return null;
	}

	protected AVDDocument createDocument(ILocator locator,
			ArchiveValidationData impl) {
		if (impl == null) {
			return null;
		}
		return new AVDDocument(this, locator, impl);
	}

	protected String getBaseName(Object args) {
		// The display name is looked up in the package message bundle, not hard-coded.
		return Msg.getString("AVDDocument.BaseName");
	}

	protected String getBaseType(Object args) {
		return BASE_TYPE;
	}

	protected String getDefaultDefaultExtension() {
		return "avd";
	}

	protected String getDefaultDefaultMimeType() {
		return "application/xml";
	}

	public String getLabel() {
		return BASE_TYPE;
	}

}
