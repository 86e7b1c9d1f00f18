package com.rentatix.claptz.common.document;

/**
 * The proxy object needed to share heavy-weight documents that need to be
 * closed after use with multiple clients, f.i. documents that reference
 * resources directly
 * <p>
 * If used without proxy objects, a client could invalidate a document reference
 * used by other clients by just closing the shared document.
 * 
 */
public class DocumentDocumentProxy extends DocumentProxy {
	private IDocument baseDocument;

	public DocumentDocumentProxy(IDocument baseDocument) {
		this.baseDocument = baseDocument;
	}

	/**
	 * @return The base document for this proxy
	 */
	public IDocument getBaseDocument() {
		return baseDocument;
	}

	@Override
	protected IDocument realize() {
		// Each realization takes its own reference on the shared document. Releasing through this
		// proxy therefore gives back only that reference, and other holders keep the document
		// open.
		baseDocument.acquire();
		return baseDocument;
	}

}
