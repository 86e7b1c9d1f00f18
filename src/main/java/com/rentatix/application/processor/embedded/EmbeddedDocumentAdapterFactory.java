/*
 * Adapts an extracted document to the base document it came from, as recorded by
 * EmbeddedDocumentTools; it returns null when no base is recorded or the base is not of the
 * requested type.
 */
package com.rentatix.application.processor.embedded;

import com.rentatix.claptz.common.document.IDocument;

import de.obvara.tools.adapter.IAdapterFactory;

public class EmbeddedDocumentAdapterFactory implements IAdapterFactory<IDocument> {

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getAdapter(IDocument adaptableObject, Class<T> adapterType) {
		IDocument document = EmbeddedDocumentTools
				.getBaseDocument(adaptableObject);
		if (document == null) {
			return null;
		}
		// Only the direct base is checked; a base's own base is not followed.
		if (adapterType.isAssignableFrom(document.getClass())) {
			return (T) document;
		}
		return null;
	}

	public Class<IDocument> getBaseType() {
		return IDocument.class;
	}
}
