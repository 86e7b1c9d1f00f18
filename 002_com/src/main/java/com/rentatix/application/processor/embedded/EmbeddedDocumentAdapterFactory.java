package com.rentatix.application.processor.embedded;

import de.obvara.document.model.IDocument;
import de.obvara.tools.adapter.AdapterOutlet;
import de.obvara.tools.adapter.IAdapterFactory;

import jakarta.annotation.PostConstruct;

/**
 * Adapter in order to extract the base document from an embedded document.
 */
public class EmbeddedDocumentAdapterFactory implements IAdapterFactory<IDocument> {

	/**
	 * Returns the base document itself, and only when its runtime class fits the requested type.
	 */
	@Override
	public <X> X getAdapter(IDocument adaptable, Class<X> clazz) {
		// First we try to extract the base document
		IDocument document = EmbeddedDocumentTools.getBaseDocument(adaptable);
		if (document == null)
			return null; // no base document present

		// Let's check if we get a valid class
		if (clazz.isAssignableFrom(document.getClass()))
			return (X) document;

		return null;
	}

	public Class<IDocument> getBaseType() {
		return IDocument.class;
	}

	/**
	 * Register this adapter to the adapter outlet
	 */
	@PostConstruct
	public void register() {
		// Runs once after construction so the outlet can offer this adapter for any IDocument.
		AdapterOutlet.get().registerAdapterFactory(this);
	}
}
