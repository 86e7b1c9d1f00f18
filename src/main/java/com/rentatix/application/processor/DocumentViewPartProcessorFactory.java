/*
 * Creates view parts for the document given in the "document" argument. Each started document
 * processor is stored on its document as an attribute keyed by the factory's class, and viewers
 * are also registered through ViewerTools. When isUnique returns true, basicLookupProcessor finds
 * that stored processor again. Stopping a processor removes both registrations.
 */
package com.rentatix.application.processor;

import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.IDocumentProcessor;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessor;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;

/**
 * The <code>ProcessorFactory</code> creating <code>ViewPart</code> objects.
 * 
 *
 */
abstract public class DocumentViewPartProcessorFactory extends ViewPartProcessorFactory {

	protected void addDocumentProcessor(IDocument document, IProcessor processor) {
		// Keying by getClass() gives each concrete factory class one slot per document.
		document.setAttribute(getClass(), processor);
		if (processor instanceof IViewer) {
			ViewerTools.addViewer(document, (IViewer) processor);
		}
	}

	abstract protected DocumentViewPartProcessor basicCreateDocumentViewPartProcessor(IDocument document,
			IArgs args);

	@Override
	protected ViewPartProcessor basicCreateViewPartProcessor(IArgs args) {
		IDocument document = (IDocument) args.get("document");
		// A missing document is rejected here, before the subclass is asked to build anything.
		if (document == null) {
			throw new IllegalArgumentException("factory '" + this.getId() + "' ARG_DOCUMENT may not be null");
		}
		DocumentViewPartProcessor processor = basicCreateDocumentViewPartProcessor(document, args);
		if (processor == null) {
			return null;
		}

		// closeAvailable defaults to true when the argument is absent.
		boolean closeAvailable = ArgTools.getBool(args, "closeAvailable", true);
		processor.setCloseAvailable(closeAvailable);
		return processor;
	}

	protected IProcessor basicLookupProcessor(IArgs args) {
		// Lookup returns null unless the factory is unique and a document was given.
		if (isUnique()) {
			IDocument document = (IDocument) args.get("document");
			if (document != null) {
				return getDocumentProcessor(document);
			}
		}
		return null;
	}

	protected CommonProcessor getDocumentProcessor(IDocument document) {
		CommonProcessor processor = (CommonProcessor) document.getAttribute(getClass());
		return processor;
	}

	public Class getService() {
		return IViewer.class;
	}

	/**
	 * Is an existing processor of this factory reused for a document that
	 * already has one?
	 * 
	 * @return
	 */
	protected boolean isUnique() {
		return false;
	}

	protected void removeDocumentProcessor(IDocument document, IProcessor processor) {
		document.removeAttribute(getClass());
		if (processor instanceof IViewer) {
			ViewerTools.removeViewer(document, (IViewer) processor);
		}
	}

	@Override
	protected void started(IProcessor processor) {
		super.started(processor);
		// Only document processors are recorded, since the record is kept on their document.
		if (processor instanceof IDocumentProcessor) {
			addDocumentProcessor(((IDocumentProcessor) processor).getDocument(),
					processor);
		}
	}

	@Override
	synchronized public void stopped(IProcessor processor) {
		// The entries are removed before the parent's stopped runs; the method is synchronized,
		// like the parent's handling.
		if (processor instanceof IDocumentProcessor) {
			removeDocumentProcessor(((IDocumentProcessor) processor).getDocument(),
					processor);
		}
		super.stopped(processor);
	}

}
