/*
 * Chooses how to show a document that holds embedded content. basicCreateDocumentViewPartProcessor
 * reads an autoOpen counter: zero starts the basic viewer through
 * BasicEmbeddedDocumentViewerFactory, and any other value calls showContent. showContent invokes
 * the document's DocumentExtractor method, runs the returned processor to obtain the extracted
 * document, and asks that document for its view processor. The basic viewer's open button also
 * calls showContent. Failures are logged or reported and produce null instead of propagating.
 */
package com.rentatix.application.processor.embedded;

import com.rentatix.application.processor.DocumentViewPartProcessor;
import com.rentatix.application.processor.DocumentViewPartProcessorFactory;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.ProcessorTools;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reporter.Reporter;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is a model factory for embedded document viewer processors. It either
 * extracts the embedded document and opens its specific viewer, or shows a
 * basic viewer that allows opening the embedded content.
 */
public class EmbeddedDocumentViewerFactory extends
		DocumentViewPartProcessorFactory {
	public static final String ARG_AUTOOPEN = "autoOpen";

	public static final String ARG_VIEWER = "viewer";

	/**
	 * Key for an argument set that is handed, with the document added, to the basic viewer when
	 * autoOpen is zero.
	 */
	public static final String ARG_VIEWERARGS = "viewerArgs";

	private static final MessageBundle Msg = PACKAGE.Messages;

	private static final Logger Log = PACKAGE.Log;

	/**
	 * Name of the method invoked on the input document; it must return an IProcessor whose
	 * processed result is the extracted document.
	 */
	public static final String METHOD_DOCUMENTEXTRACTOR = "DocumentExtractor"; //$NON-NLS-1$

	static DocumentViewPartProcessor showContent(IDocument in, IArgs args) {
		IDocument document = null;
		try {
			// invoke returns the extractor processor, ProcessorTools.process runs it, and its
			// result is cast to the extracted document.
			document = (IDocument) ProcessorTools
					.process((IProcessor) in.invoke(
							METHOD_DOCUMENTEXTRACTOR, args));
			// An extractor that finds nothing gives null with no log entry and no report.
			if (document == null) {
				return null;
			}
			return (DocumentViewPartProcessor) document.invoke("view", args); //$NON-NLS-1$
		} catch (MethodException e) {
			// If extraction succeeded, the missing method was the extracted document's view, so
			// its type is logged; otherwise the input's DocumentExtractor was missing and the
			// input's type is logged.
			IDocument typed = document != null ? document : in;
			Log.log(Level.SEVERE, Msg.getString(
					"EmbeddedDocumentViewerFactory.NoViewerForType", //$NON-NLS-1$
					typed.getType().getDefaultExtension()));
		} catch (FunctorInvocationException e) {
			// Invocation failures and any other exception produce the same error report, whether
			// they arose during extraction or while creating the view.
			String text = Msg
					.getString("EmbeddedDocumentViewerFactory.CantExtractDocument"); //$NON-NLS-1$
			Reporter.get()
					.reportError(
							Msg
									.getString("EmbeddedDocumentViewerFactory.reportError.title"), text, e, 0); //$NON-NLS-1$
		} catch (Exception e) {
			String text = Msg
					.getString("EmbeddedDocumentViewerFactory.CantExtractDocument"); //$NON-NLS-1$
			Reporter.get()
					.reportError(
							Msg
									.getString("EmbeddedDocumentViewerFactory.reportError.title"), text, e, 0); //$NON-NLS-1$
		} finally {
			// Runs on every path once a document was extracted, including after a successful view
			// call.
			if (document != null) {
				document.release(document);
			}
		}
		return null;
	}

	public EmbeddedDocumentViewerFactory() {
		super();
	}

	@Override
	protected DocumentViewPartProcessor basicCreateDocumentViewPartProcessor(
			IDocument document, IArgs args) {
		// autoOpen == 0: show the basic viewer
		// autoOpen > 0: open the content, decrementing the counter
		// autoOpen < 0: always open the content
		int autoOpen = ArgTools.getInt(args,
				EmbeddedDocumentViewerFactory.ARG_AUTOOPEN, -1);
		// The default of -1 means that without the argument the content opens directly; e.g.
		// autoOpen=2 gives 1 in the arguments passed on, and a negative value passes no key at
		// all, which reads as -1 again if this factory receives it.
		if (autoOpen != 0) {
			// try to use the document specific viewer
			IArgs extractorArgs = Args.create();
			if (autoOpen > 0) {
				autoOpen--;
				extractorArgs.put(EmbeddedDocumentViewerFactory.ARG_AUTOOPEN,
						autoOpen);
			}
			return EmbeddedDocumentViewerFactory.showContent(document,
					extractorArgs);
		} else {
			IArgs viewerArgs = Args.create();
			// copy() is taken before the document is put in, so the put goes into the copy rather
			// than the set from args.
			viewerArgs = ArgTools.getArgs(args,
					EmbeddedDocumentViewerFactory.ARG_VIEWERARGS, viewerArgs)
					.copy();
			// The started basic viewer receives the document under the "document" key.
			viewerArgs.put("document", document); //$NON-NLS-1$
			try {
				DocumentViewPartProcessor viewLetterContentProcessor = (DocumentViewPartProcessor) ProcessorTools
						.startProcessor(
								BasicEmbeddedDocumentViewerFactory.ID,
								viewerArgs);
				return viewLetterContentProcessor;
			} catch (ObjectCreationException e) {
				// A creation failure is reported with the exception's own message, and the method
				// falls through to return null.
				Reporter
						.get()
						.reportError(
								Msg
										.getString("EmbeddedDocumentViewerFactory.reportError.title"), e.getMessage(), e, 0); //$NON-NLS-1$
			}
		}
		return null;
	}

	protected boolean isDelegatingFactory() {
		return true;
	}

	@Override
	protected boolean isUnique() {
		return true;
	}

}
