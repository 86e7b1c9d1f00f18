package com.rentatix.application.document.processor;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessorFactory;
import com.rentatix.claptz.common.processor.CommonProcessor;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * {@link IProcessorFactory} whose purpose it is to create a Viewer on the
 * given document.
 * <p>
 * The creation of the viewer is delegated to the document itself.
 */
public class DocumentViewerFactory extends CommonDocumentProcessorFactory {

	static private final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * The name of the method that is called on the document to obtain the
	 * actual viewer implementation.
	 */
	static public final String METHOD_VIEWER = "Viewer"; //$NON-NLS-1$

	static public final String ID = "com.rentatix.application.document.processor.DocumentViewerFactory"; //$NON-NLS-1$

	@Override
	protected CommonProcessor basicCreateDocumentProcessor(IDocument document,
			IArgs args) throws ObjectCreationException {
		try {
			// The document builds its own viewer through its "Viewer" method. A result that is not
			// a CommonProcessor fails the cast and ends in the "unexpected error" branch.
			CommonProcessor viewer = (CommonProcessor) document.invoke(
					METHOD_VIEWER, args);
			return viewer;
		} catch (MethodException e) {
			// Unwrap the invocation failure so that an ObjectCreationException raised by the
			// document reaches callers unchanged. Any other cause is wrapped exactly once.
			Throwable cause = e.getCause() == null ? e : e.getCause();
			if (cause instanceof ObjectCreationException) {
				throw (ObjectCreationException) cause;
			}
			throw new ObjectCreationException(cause);
		} catch (Exception e) {
			throw new ObjectCreationException(
					"unexpected error", e); //$NON-NLS-1$
		}
	}

	@Override
	protected boolean isDelegatingFactory() {
		return true;
	}
}
