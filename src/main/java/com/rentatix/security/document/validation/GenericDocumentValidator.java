/*
 * Validator that runs inside a reporter activity. It looks up the signed document for its document
 * and args, validates it, and stores the returned state as the processor result.
 */
package com.rentatix.security.document.validation;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reporter.Reporter;

public class GenericDocumentValidator extends CommonDocumentValidator {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public GenericDocumentValidator(IProcessorFactory factory,
			IDocument document) {
		super(factory, document);
	}

	@Override
	protected void basicRun() {
		Reporter.get().reportActivityStart(
				Msg.getString("GenericDocumentValidator.activity.searching"), 0);
		try {
			ISignedDocument sdoc = SignedDocument.getSignedDocument(
					getDocument(), getArgs());
			// When ARG_BLOCK is absent, block defaults to true and is then passed unchanged to
			// validate.
			boolean block = ArgTools.getBool(getArgs(), IDocumentValidator.ARG_BLOCK, true);
			setResult(sdoc.validate(getArgs(), block));
			ok();
		} catch (Exception e) {
			// Fails with the cause when there is one, so wrapped errors show as the underlying
			// error.
			fail(e.getCause() == null ? e : e.getCause());
		} finally {
			// Ends the activity on success and on failure alike, pairing with the start above.
			Reporter.get().reportActivityEnd();
		}
	}

}
