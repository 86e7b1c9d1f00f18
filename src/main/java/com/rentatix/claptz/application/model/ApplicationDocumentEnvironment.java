/*
 * Document environment that resolves the current document on each call from the active window's
 * subject instead of storing one.
 */
package com.rentatix.claptz.application.model;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.StandardDocumentEnvironment;
import com.rentatix.claptz.common.document.processor.IDocumentProcessor;

public class ApplicationDocumentEnvironment extends
		StandardDocumentEnvironment {

	@Override
	public IDocument getCurrentDocument() {
		IApplicationSubject subject = ApplicationTools
				.getApplicationSubject();
		// Also covers a null subject, since instanceof is false for null.
		if (!(subject instanceof IDocumentProcessor)) {
			return null;
		}
		return ((IDocumentProcessor) subject).getDocument();
	}

}
