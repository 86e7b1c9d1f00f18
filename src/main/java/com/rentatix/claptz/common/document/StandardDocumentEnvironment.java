/*
 * Simple holder for the current document and the default document type, both set from outside
 * through setters.
 */
package com.rentatix.claptz.common.document;

public class StandardDocumentEnvironment implements IDocumentEnvironment {

	private IDocumentType defaultDocumentType;

	private IDocument currentDocument;

	@Override
	public IDocument getCurrentDocument() {
		return currentDocument;
	}

	@Override
	public IDocumentType getDefaultDocumentType() {
		// With no default set, the type is looked up by this fixed id on every call and is not
		// cached, so the result follows the outlet's registrations.
		if (defaultDocumentType == null) {
			return DocumentOutlet.get().lookupDocumentType(
					"com.rentatix.document.unknown.UnknownDocumentType");
		}
		return defaultDocumentType;
	}

	public void setCurrentDocument(IDocument currentDocument) {
		this.currentDocument = currentDocument;
	}

	public void setDefaultDocumentType(IDocumentType defaultDocumentType) {
		this.defaultDocumentType = defaultDocumentType;
	}

}
