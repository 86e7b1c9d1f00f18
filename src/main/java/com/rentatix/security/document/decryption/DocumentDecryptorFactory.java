package com.rentatix.security.document.decryption;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessorFactory;
import com.rentatix.claptz.common.processor.CommonProcessor;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * A {@link DocumentDecryptorFactory} is a delegating
 * {@link CommonDocumentProcessorFactory}. It respects the presence of the
 * "Decryptor" method on documents.
 * <ul>
 * <li>method "Decryptor": calls the
 * "Decryptor" method with the given configuration and returns the created
 * {@link IDocumentDecryptor}.</li>
 * </ul>
 */
public class DocumentDecryptorFactory extends
		CommonDocumentProcessorFactory {
	/**
	 * The id of this {@link IDocumentDecryptor} factory.
	 */
	public static final String ID = "com.rentatix.security.document.decryption.DocumentDecryptorFactory"; //$NON-NLS-1$

	/**
	 * Method "Decryptor". The method handles the creation of {@link IDocumentDecryptor}. If the document supports this
	 * method, then the creation of {@link IDocumentDecryptor} is delegated to the document which should provide the
	 * required logic.
	 */
	public static final String METHOD_DECRYPTOR = "Decryptor"; //$NON-NLS-1$

    @Override
	protected CommonProcessor basicCreateDocumentProcessor(IDocument document, IArgs args) throws ObjectCreationException {
		try {
			// The document builds the decryptor itself. A result that is not a CommonProcessor
			// throws ClassCastException, which ends up wrapped as "unexpected error".
			CommonProcessor instance = (CommonProcessor) document.invoke(METHOD_DECRYPTOR, args);
			return instance;
		} catch (MethodException e) {
			// Unwraps the cause so an ObjectCreationException from the document's method reaches
			// the caller unchanged. Any other cause is wrapped.
			Throwable t = e.getCause() != null ? e.getCause() : e;
			if (t instanceof ObjectCreationException) {
				throw (ObjectCreationException) t;
			}
			throw new ObjectCreationException(t);
		} catch (Exception e) {
			throw new ObjectCreationException("unexpected error", e); //$NON-NLS-1$
		}
	}

	@Override
	public Class getService() {
		// Returns Object, since the processor type is whatever the document's method returns.
		return Object.class;
	}

	/**
	 * Creation is handed to the document rather than done here.
	 */
	@Override
	protected boolean isDelegatingFactory() {
		return true;
	}

}
