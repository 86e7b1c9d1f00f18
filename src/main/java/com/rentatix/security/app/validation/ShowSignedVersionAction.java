/*
 * Opens the document that a signature entry signed. It extracts a locator from the validation
 * state, loads the document through the document loader processor, and shows it in the trusted
 * viewer, falling back to the standard viewer. Load failures end quietly with null, while a
 * failure of the fallback viewer is raised as FunctorInvocationException.
 */
package com.rentatix.security.app.validation;

import com.rentatix.application.common.LocatorUseMemory;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.ProcessorTools;

import de.obvara.security.signature.ISignatureEntry;
import de.obvara.security.standard.validation.VTSignatureEntry;
import de.obvara.security.validation.IVSSignatureEntry;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.Message;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This action opens a document viewer with the signed document version.
 * 
 */
public class ShowSignedVersionAction extends ValidationStateAction {

	public static final String ID = "ShowSignedVersionAction";

	private static final Logger Log = PACKAGE.Log;

	public ShowSignedVersionAction(Object state) {
		super(ID, state);
		setLabel(new Message(Msg, "ShowSignedVersionAction.label"));
	}

	/**
	 * Expects the state to be an IVSSignatureEntry whose validation target is a VTSignatureEntry;
	 * other types fail with ClassCastException. A null state, or an IOException while reading the
	 * signed document, gives null.
	 */
	protected ILocator getLocator(IFunctorCall call) {
		IVSSignatureEntry state = (IVSSignatureEntry) getState(call);
		if (state != null) {
			VTSignatureEntry signatureRoot = (VTSignatureEntry) state.getValidationTarget();
			ISignatureEntry signatureEntry = signatureRoot.getSignatureEntry();
			try {
				return signatureEntry.getSignedDocument();
			} catch (IOException e) {
				Log.log(Level.WARNING, "error extracting signed document version", e);
			}
		}
		return null;
	}

	@Override
	public Object perform(IFunctorCall call) throws FunctorInvocationException {
		ILocator locator = getLocator(call);
		Args args = Args.create();
		args.put("locator", locator);
		args.put("locatorRecentContext", getClass().getName());

		IDocument document = null;
		try {
			// Any loader failure is logged, leaving document null. A null locator from
			// getLocator reaches the loader unchanged.
			document = (IDocument) ProcessorTools.process(
					"com.rentatix.application.document.processor.DocumentLoaderFactory", args);
		} catch (Exception e) {
			Log.log(Level.WARNING, "error loading signed document version", e);
		}
		// Returning here means the finally block below never sees a null document.
		if (document == null) {
			return null;
		}
		try {
			// remove the locator recent context
			document.removeAttribute(LocatorUseMemory.ATTR_LOCATORRECENTCONTEXT);
			Args viewArgs = Args.create();
			viewArgs.put("document", document);
			IProcessor processor = null;
			try {
				// A creation failure leaves processor null, so the check below switches to the
				// standard viewer.
				processor = ProcessorTools.startProcessor("com.rentatix.trusted.viewer.TrustedViewerFactory",
						viewArgs);
			} catch (ObjectCreationException e) {
				// we really don't like to stop here, just ignore it
			}
			// The fallback also runs when the trusted viewer started but produced a null result.
			if (processor == null || processor.getResult() == null) {
				// fall back to the standard document viewer
				try {
					ProcessorTools.startProcessor(
							"com.rentatix.application.document.processor.DocumentViewerFactory", viewArgs);
				} catch (ObjectCreationException e) {
					throw new FunctorInvocationException(e);
				}
			}
			return document;
		} finally {
			// This runs after the document has been handed to a viewer, both on the normal return
			// path and when the fallback viewer throws.
			document.release(document);

		}
	}
}
