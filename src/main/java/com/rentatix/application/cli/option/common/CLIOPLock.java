/*
 * CLI option "lock" marks the locator of the topmost IDocument as read-only. It uses peek, so the
 * document stays on the stack for options such as save, print or view that follow.
 */
package com.rentatix.application.cli.option.common;

import com.rentatix.claptz.common.cli.processor.CommonCLIOptionMainProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.stage.cli.CLIException;
import com.rentatix.claptz.stage.cli.CLIOptionDescriptor;
import com.rentatix.claptz.stage.cli.ICLIOption;

/**
 * lock the current document
 * 
 */
public class CLIOPLock extends CommonCLIOptionMainProcessor {

	static public final int RC_CONTEXTNOTDOCUMENT = 10;

	public void processOption(ICLIProcessor proc, ICLIOption o)
			throws CLIException {
		IDocument document = (IDocument) peek(proc, IDocument.class);
		document.getLocator().setReadOnly();
	}

	public CLIOptionDescriptor getOptionDescriptor() {
		return new CLIOptionDescriptor("lock", "lock", false,
				"set the current document to read only");
	}

}
