/*
 * Opens a document for viewing. It runs the document loader through ProcessorTools.process, puts
 * the loaded document into the args under "document", and then starts the viewer processor with
 * those args. A null document cancels the run instead of failing it. The viewer, not the document,
 * is this processor's result.
 */
package com.rentatix.application.document.processor;

import com.rentatix.claptz.application.processor.IOpener;
import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.logging.Logger;

public class DocumentOpener extends CommonProcessor implements IOpener {

	private static final Logger Log = PACKAGE.Log;

	private static final MessageBundle Msg = PACKAGE.Messages;

	private IDocument document;
	private IViewer viewer;

	protected DocumentOpener(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	protected void basicRun() {
		// the loader may deliver no document
		IDocument document = null;
		try {
			document = (IDocument) ProcessorTools.process(
					DocumentLoaderFactory.ID, getArgs());
		} catch (FunctorInvocationException e) {
			// Unwraps the invocation wrapper, so the loader's own failure is reported.
			fail(e.getCause() == null ? e : e.getCause());
			return;
		} catch (Exception e) {
			fail(e);
			return;
		}
		// The viewer factory gets the document only through this args entry.
		getArgs().put("document", document);

		setDocument(document);
		if (getDocument() == null) {
			cancel();
			return;
		}
		try {
			viewer = (IViewer) ProcessorTools.startProcessor(
					"com.rentatix.application.document.processor.DocumentViewerFactory",
					getArgs());
			ok();
		} catch (ObjectCreationException e) {
			fail(e);
			return;
		} finally {
			// Runs whether the viewer starts or not, so release is called on the document in both
			// cases.
			getDocument().release(getDocument());
		}
	}

	public IDocument getDocument() {
		return document;
	}

	@Override
	public Object getResult() {
		return viewer;
	}

	public IViewer getViewer() {
		return viewer;
	}

	protected void setDocument(IDocument document) {
		this.document = document;
	}
}
