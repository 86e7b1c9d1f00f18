/*
 * Validates a PKCS#7 signature document by turning it into a signed document through the PKCS#7
 * tools and storing that document's validation outcome as the processor result. The run is framed
 * by a reporter activity that is closed on every path. The encapsulated document obtained from the
 * signed document is released once the run ends, whether it succeeded or failed.
 */
package com.rentatix.security.method.pkcs7.validation;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.document.pkcs7.PKCS7SignatureDocument;
import com.rentatix.document.pkcs7.PKCS7SignatureTools;
import com.rentatix.security.document.validation.CommonDocumentValidator;
import com.rentatix.security.document.validation.ISignedDocument;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reporter.Reporter;

public class PKCS7DocumentValidator extends CommonDocumentValidator {

	static private final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Instantiate a new PKCS7 document validator.
	 * 
	 * @param processorFactory
	 * 
	 * @param document
	 *            The {@link IDocument} to validate
	 */
	public PKCS7DocumentValidator(IProcessorFactory processorFactory,
			IDocument document) {
		super(processorFactory, document);
	}

	/**
	 * 
	 * @see com.rentatix.security.document.validation.CommonDocumentValidator#basicRun()
	 */
	protected void basicRun() {
		Reporter.get().reportActivityStart(
				Msg.getString("PKCS7DocumentValidator.activity.searching"), 0); //$NON-NLS-1$
		// Declared outside the try so the finally block can release it; it stays null if creating
		// the signed document fails, so nothing is released then.
		IDocument doc = null;
		try {
			final ISignedDocument signedDoc = PKCS7SignatureTools
					.createSignedDocument(getDocument());
			/**
			 * We are now responsible for passing the encapsulated document to
			 * be released!
			 */
			doc = signedDoc.getDocument();
			// The "block" arg defaults to true when absent and is handed on to validate.
			boolean block = ArgTools.getBool(getArgs(), "block", //$NON-NLS-1$
					true);
			setResult(signedDoc.validate(getArgs(), block));
			ok();
		} catch (Exception e) {
			// Reports the wrapped cause when there is one, so a wrapping exception does not hide
			// the underlying failure; the finally block still runs after this return.
			fail(e.getCause() == null ? e : e.getCause());
			return;
		} finally {
			if (doc != null) {
				doc.release(doc);
			}
			// Runs on success and failure alike, so the activity started above is always ended.
			Reporter.get().reportActivityEnd();
		}
	}

	/**
	 * @return Returns the document.
	 */
	public PKCS7SignatureDocument getDocument() {
		return (PKCS7SignatureDocument) super.getDocument();
	}

}
