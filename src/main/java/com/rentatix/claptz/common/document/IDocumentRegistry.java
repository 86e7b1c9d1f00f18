package com.rentatix.claptz.common.document;

import de.obvara.tools.locator.ILocator;

/**
 * Documents keyed by locator. Registering a document with an equal locator replaces the earlier
 * entry.
 */
public interface IDocumentRegistry {

	public IDocument[] getDocuments();

	public IDocument lookupDocument(ILocator locator);

	public void registerDocument(IDocument document);

	/**
	 * Number of documents registered to this registry.
	 * 
	 * @return Number of documents registered to this registry.
	 */
	public int size();

	public void unregisterDocument(IDocument document);

}
