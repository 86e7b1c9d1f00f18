/*
 * Signer factory that hands creation to the document itself by invoking the document's "Signer"
 * method with the args and casting the result to a processor. It reports no document type as
 * supported. Its label, description and tip come from the package message bundle.
 */
package com.rentatix.security.document.signing;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.processor.CommonProcessor;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.ObjectCreationException;

public class DocumentSignerFactory extends CommonDocumentSignerFactory {

	public static final String ID = DocumentSignerFactory.class.getName();

	public static final String METHOD_SIGNER = "Signer";

	private static final MessageBundle Msg = PACKAGE.Messages;

	protected CommonProcessor basicCreateDocumentProcessor(IDocument document, IArgs args)
			throws ObjectCreationException {
		try {
			// Every failure below surfaces as an ObjectCreationException.
			return (CommonProcessor) document.invoke(METHOD_SIGNER, args);
		} catch (MethodException e1) {
			// A MethodException's cause is unwrapped when present, so an ObjectCreationException
			// thrown inside Signer reaches the caller as is instead of being wrapped twice.
			Throwable err = (e1.getCause() == null) ? e1 : e1.getCause();
			if (err instanceof ObjectCreationException) {
				throw (ObjectCreationException) err;
			} else {
				throw new ObjectCreationException(err);
			}
		} catch (Exception e2) {
			// Any other exception, including a ClassCastException when Signer returns something
			// that is not a CommonProcessor, is wrapped with a generic message.
			throw new ObjectCreationException("unexpected exception", e2); //$NON-NLS-1$
		}
	}

	@Override
	public String getDescription() {
		return Msg.getString("DocumentSignerFactory.description"); //$NON-NLS-1$
	}

	@Override
	public String getLabel() {
		return Msg.getString("DocumentSignerFactory.label"); //$NON-NLS-1$
	}

	@Override
	public String getTip() {
		return Msg.getString("DocumentSignerFactory.tip"); //$NON-NLS-1$
	}

	protected boolean isDelegatingFactory() {
		return true;
	}

	@Override
	public boolean supports(IDocumentType documentType) {
		return false;
	}
}
