/*
 * Base factory that creates document processors and records each one on its document as an
 * attribute keyed by the factory's class. Creation resolves the document from the arguments,
 * delegates to the subclass and stores the result; lookup returns the stored processor only when
 * isUnique is true, and stopped removes the record again.
 */
package com.rentatix.claptz.common.document.processor;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;
import com.rentatix.claptz.common.processor.IProcessor;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.IOException;

public abstract class CommonDocumentProcessorFactory extends
		CommonProcessorFactory {

	/**
	 * 
	 * @param document
	 * @param args
	 * @return The created processor.
	 * @throws ObjectCreationException
	 */
	protected abstract CommonProcessor basicCreateDocumentProcessor(
			IDocument document, IArgs args) throws ObjectCreationException;

	@Override
	protected final CommonProcessor basicCreateProcessor(IArgs args)
			throws ObjectCreationException {
		IDocument document;
		try {
			document = CommonDocumentProcessor.getDocument(args);
		} catch (IOException e) {
			// Locator failures surface as ObjectCreationException.
			throw new ObjectCreationException(e);
		}
		// Reached when no argument resolves and the environment has no current document.
		if (document == null) {
			throw new IllegalArgumentException("factory '" //$NON-NLS-1$
					+ getId() + "' ARG_DOCUMENT may not be null"); //$NON-NLS-1$
		}
		CommonProcessor processor = basicCreateDocumentProcessor(document,
				args);
		if (processor == null) {
			return null;
		}
		setDocumentProcessor(document, processor);
		return processor;
	}

	@Override
	protected IProcessor basicLookupProcessor(IArgs args) {
		if (isUnique()) {
			// Lookup reads ARG_DOCUMENT directly as an IDocument, without the string, locator or
			// current-document handling used at creation.
			IDocument document = (IDocument) args
					.get(IDocumentProcessor.ARG_DOCUMENT);
			if (document != null) {
				return getDocumentProcessor(document);
			}
		}
		return null;
	}

	protected CommonProcessor getDocumentProcessor(IDocument document) {
		// One slot per factory class, so a later processor from the same factory replaces the
		// earlier record.
		return (CommonProcessor) document.getAttribute(getClass());
	}

	protected boolean isUnique() {
		return false;
	}

	protected void removeDocumentProcessor(IDocument document,
			IProcessor processor) {
		document.removeAttribute(getClass());
	}

	protected void setDocumentProcessor(IDocument document, IProcessor processor) {
		document.setAttribute(getClass(), processor);
	}

	@Override
	public synchronized void stopped(IProcessor processor) {
		if (processor instanceof IDocumentProcessor) {
			removeDocumentProcessor(((IDocumentProcessor) processor)
					.getDocument(), processor);
		}
		super.stopped(processor);
	}

}
