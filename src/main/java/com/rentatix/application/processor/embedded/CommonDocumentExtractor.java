/*
 * Runs a subclass-supplied extraction that turns the processor's document into an embedded
 * document and publishes it as the result. When extraction yields a document, it is tagged with
 * its base through EmbeddedDocumentTools and holds a reference on the base, released when the
 * extracted document fires DestroyedEvent.
 */
package com.rentatix.application.processor.embedded;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.tools.event.DestroyedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;

public abstract class CommonDocumentExtractor<B extends IDocument> extends
		CommonDocumentProcessor {

	public CommonDocumentExtractor(IProcessorFactory factory,
			IDocument document) {
		super(factory, document);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void basicRun() throws Exception {
		final IDocument baseDoc = getDocument();
		// The cast is unchecked because B is erased, so a document of the wrong type is not caught
		// here but only where the subclass uses it.
		IDocument doc = extractDocument((B) baseDoc);
		// A null extraction records no base link and acquires no reference, yet still sets a null
		// result and calls ok.
		if (doc != null) {
			// This link is what EmbeddedDocumentAdapterFactory follows to adapt the extracted
			// document back to its base.
			EmbeddedDocumentTools.setBaseDocument(doc, baseDoc);
			// keep the base document alive until the extracted one is destroyed
			final Object referenceHandle = baseDoc.acquire();
			doc.addNotificationListener(DestroyedEvent.ID,
					new INotificationListener() {
						@Override
						public void handleEvent(Event event) {
							baseDoc.release(referenceHandle);
						}
					});
		}
		setResult(doc);
		ok();
	}

	abstract protected IDocument extractDocument(B doc) throws Exception;
}
