/*
 * Delegating processor factory that obtains an encryptor from the document itself by invoking its
 * "Encryptor" method with the given args. Every exception comes out as ObjectCreationException. An
 * ObjectCreationException raised inside the method is rethrown as is instead of being wrapped
 * again.
 */
package com.rentatix.security.document.encryption;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessorFactory;
import com.rentatix.claptz.common.processor.CommonProcessor;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.ObjectCreationException;

public class DocumentEncryptorFactory extends CommonDocumentProcessorFactory {
	///////////////////////////////////////////////////////////////////////////
	// Attributes

	public static final String ID = DocumentEncryptorFactory.class.getName();

	public static final String METHOD_ENCRYPTOR = "Encryptor"; //$NON-NLS-1$

	protected CommonProcessor basicCreateDocumentProcessor(IDocument document,
			IArgs args) throws ObjectCreationException {
		try {
			return (CommonProcessor) document.invoke(METHOD_ENCRYPTOR, args);
		} catch (MethodException e) {
			// For example, a MethodException wrapping an ObjectCreationException rethrows that
			// exception, while one wrapping an IOException becomes a new ObjectCreationException
			// around the IOException.
			Throwable cause = (e.getCause() == null) ? e : e.getCause();
			if (cause instanceof ObjectCreationException) {
				throw (ObjectCreationException) cause;
			} else {
				throw new ObjectCreationException(cause);
			}
		} catch (Exception e) {
			throw new ObjectCreationException("unexpected error", e); //$NON-NLS-1$
		}
	}

	public Class getService() {
		return Object.class;
	}
	
	protected boolean isDelegatingFactory() {
		return true;
	}
}
