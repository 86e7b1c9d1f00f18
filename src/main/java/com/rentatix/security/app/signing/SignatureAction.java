/*
 * Backs a sign command. It is enabled only when the current application subject is a document
 * processor with an open document and at least one digest signer factory is installed. Performing
 * it runs the signature wizard through SignatureTools. The most recently constructed instance is
 * kept for static access.
 */
package com.rentatix.security.app.signing;

import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.application.model.IApplicationSubject;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.IDocumentProcessor;
import com.rentatix.security.device.common.signing.IDigestSignerFactory;

import de.obvara.tools.action.Action;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.message.MessageBundle;

public class SignatureAction extends Action {

	private static SignatureAction INSTANCE;

	private static final MessageBundle Msg = PACKAGE.Messages;

	public static SignatureAction get() {
		return INSTANCE;
	}

	public SignatureAction() {
		super();
		// Each construction overwrites the shared instance, so get() returns null until one is
		// built and the latest one afterwards.
		INSTANCE = this;
	}

	public boolean isChecked(IFunctorCall call) {
		return false;
	}

	public boolean isEnabled(IFunctorCall call) {
		IApplicationSubject subject = ApplicationTools.getApplicationSubject();
		if (!(subject instanceof IDocumentProcessor)) {
			return false;
		}
		IDocument document = ((IDocumentProcessor) subject).getDocument();
		if (document == null) {
			return false;
		}
		return isSignerAvailable();
	}

	protected boolean isSignerAvailable() {
		IDigestSignerFactory[] factories = SignatureEnvironment.get()
				.getDigestSignerFactories();
		return factories.length > 0;
	}

	public Object perform(IFunctorCall call) {
		SignatureTools.performSignatureWizard(call);
		touch();
		return null;
	}

}
