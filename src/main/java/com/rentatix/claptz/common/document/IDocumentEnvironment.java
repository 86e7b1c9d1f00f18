package com.rentatix.claptz.common.document;

/**
 * An abstraction for a document environment, e.g. a application.
 * 
 * 
 */
public interface IDocumentEnvironment {

	/**
	 * The document that is currently active (if any). This is a convenient
	 * accessor for the multiple windows/multiple documents environment that
	 * most desktop applications offer.
	 * 
	 * @return The document currently active (if any).
	 */
	public IDocument getCurrentDocument();

	/**
	 * The fallback type when no other can be determined. StandardDocumentEnvironment may return
	 * null.
	 */
	public IDocumentType getDefaultDocumentType();
}
