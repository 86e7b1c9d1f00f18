/*
 * CLI option "cd"/"currentdocument" pushes the document of the active application window onto the
 * processor stack. When the active subject is not an IDocumentProcessor, it sets result code 10
 * and throws a CLIException.
 */
package com.rentatix.application.cli.option.common;

import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.application.model.IApplicationSubject;
import com.rentatix.claptz.common.cli.processor.CommonCLIOptionMainProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.IDocumentProcessor;
import com.rentatix.claptz.stage.cli.CLIException;
import com.rentatix.claptz.stage.cli.CLIOptionDescriptor;
import com.rentatix.claptz.stage.cli.ICLIOption;

/**
 * push the current document onto the stack
 * 
 */
public class CLIOPCurrentDocument extends CommonCLIOptionMainProcessor {

	static public final int RC_NOCURRENTDOCUMENT = 10;

	public CLIOPCurrentDocument() {
		super();
	}

	/**
	 * push the document
	 * 
	 */
	public void processOption(ICLIProcessor proc, ICLIOption opt)
			throws CLIException {
		// The document comes from whatever window is active at the time the option runs, not from
		// earlier options on the stack.
		IApplicationSubject subject = Application.get()
				.getApplicationWindowFactory().getActive().getSubject();
		if (subject instanceof IDocumentProcessor) {
			IDocument document = ((IDocumentProcessor) subject).getDocument();
			push(proc, document);
		} else {
			// The result code is set before throwing, so the caller can tell this case apart by
			// the code 10.
			proc.setResultCode(RC_NOCURRENTDOCUMENT);
			throw new CLIException("no current document");
		}
	}

	public CLIOptionDescriptor getOptionDescriptor() {
		return new CLIOptionDescriptor("cd", "currentdocument", false,
				"push current document");
	}

}
