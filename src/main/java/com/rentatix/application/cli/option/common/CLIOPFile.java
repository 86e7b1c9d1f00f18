/*
 * CLI option "f"/"file" loads a document through DocumentLoaderFactory and pushes it onto the
 * processor stack. initOption stores a fresh Args, and processOption adds "locator" to it before
 * loading. A null or empty value gives result code 1, and a failed load gives 11, each with a
 * CLIException.
 */
package com.rentatix.application.cli.option.common;

import com.rentatix.claptz.common.cli.processor.CommonCLIOptionMainProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIArgProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.stage.cli.CLIException;
import com.rentatix.claptz.stage.cli.CLIOptionDescriptor;
import com.rentatix.claptz.stage.cli.ICLIOption;

import de.obvara.tools.functor.Args;

/**
 * open a document
 * 
 */
public class CLIOPFile extends CommonCLIOptionMainProcessor implements
		ICLIArgProcessor {

	static public final int RC_NOTSUPPORTED = 10;

	static public final int RC_LOADFAILED = 11;

	/**
	 * Accepts any argument
	 * 
	 */
	public boolean canProcessArgument(String locatorSpec) {
		return true;
	}

	public CLIOptionDescriptor getOptionDescriptor() {
		// The argument is declared, then made optional, so "-f" with no value reaches
		// processOption with a null or empty value and fails there.
		CLIOptionDescriptor descriptor = new CLIOptionDescriptor("f", "file",
				true, "open file");
		descriptor.setOptionalArg(true);
		return descriptor;
	}

	public void initOption(ICLIProcessor proc, ICLIOption clio)
			throws CLIException {
		super.initOption(proc, clio);
		proc.setAttribute(ATTR_PROCESSORARGS, Args.create());
	}

	/**
	 * add a document to the stack of processed documents
	 * 
	 */
	public void processOption(ICLIProcessor proc, ICLIOption clio)
			throws CLIException {
		String text = clio.getValue();
		if (text != null && text.length() != 0) {
			Args args = (Args) proc.getAttribute(ATTR_PROCESSORARGS);
			// Every value is put into the same Args created in initOption, so a later file option
			// overwrites the previous "locator".
			args.put("locator", text);
			IDocument document = null;
			try {
				document = (IDocument) ProcessorTools
						.process(
								"com.rentatix.application.document.processor.DocumentLoaderFactory", args); //$NON-NLS-1$
			} catch (Exception e) {
				// don't throw the exception, set the error code instead
			}
			// A null document covers both a loader exception and a loader that returns null.
			if (document != null) {
				push(proc, document);
				// The document is pushed before release is called on it.
				document.release(document);
			} else {
				proc.setResultCode(RC_LOADFAILED);
				throw new CLIException("file not loaded");
			}
		} else {
			proc.setResultCode(1);
			throw new CLIException("missing argument");
		}
	}
}
