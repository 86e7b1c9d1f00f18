/*
 * Creates BasicEmbeddedDocumentViewer processors for a document and copies the optional text and
 * open-label arguments into each new viewer, and EmbeddedDocumentViewerFactory starts it by its ID
 * when the autoOpen counter is zero.
 */
package com.rentatix.application.processor.embedded;

import com.rentatix.application.processor.DocumentViewPartProcessor;
import com.rentatix.application.processor.DocumentViewPartProcessorFactory;
import com.rentatix.claptz.common.document.IDocument;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;

/**
 * Create basic content viewers for virtual documents.
 */
public class BasicEmbeddedDocumentViewerFactory extends
		DocumentViewPartProcessorFactory {
	/**
	 * The fully qualified class name, used as the key passed to ProcessorTools.startProcessor.
	 */
	public static final String ID = BasicEmbeddedDocumentViewerFactory.class
			.getName();

	public BasicEmbeddedDocumentViewerFactory() {
		super();
	}

	@Override
	protected DocumentViewPartProcessor basicCreateDocumentViewPartProcessor(
			IDocument document, IArgs args) {
		BasicEmbeddedDocumentViewer processor = new BasicEmbeddedDocumentViewer(
				this, document);
		// A missing argument yields null, so the viewer then falls back to its message bundle
		// text.
		processor.setText(ArgTools.getString(args,
				BasicEmbeddedDocumentViewer.ARG_TEXT, null));
		processor.setOpenLabel(ArgTools.getString(args,
				BasicEmbeddedDocumentViewer.ARG_OPENLABEL, null));
		return processor;
	}

	@Override
	protected boolean isUnique() {
		return true;
	}
}
