/*
 * Stores and reads the link from an extracted document to its base as a document attribute under
 * one private key, so only these two methods touch that attribute.
 */
package com.rentatix.application.processor.embedded;

import com.rentatix.claptz.common.document.IDocument;

import de.obvara.tools.attribute.Attribute;

public class EmbeddedDocumentTools {
	private static final Attribute ATTR_BASEDOC = new Attribute("basedoc"); //$NON-NLS-1$

	public static final IDocument getBaseDocument(IDocument doc) {
		return (IDocument) doc.getAttribute(ATTR_BASEDOC);
	}

	public static final void setBaseDocument(IDocument doc,
			IDocument baseDocument) {
		doc.setAttribute(ATTR_BASEDOC, baseDocument);
	}
}
