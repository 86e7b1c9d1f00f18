/*
 * CLI option "v"/"view" opens a viewer for the topmost IDocument. initOption stores a fresh Args,
 * and processOption adds the document to it and starts a processor from DocumentViewerFactory.
 */
package com.rentatix.application.cli.option.common;

import com.rentatix.claptz.common.cli.processor.CommonCLIOptionMainProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.stage.cli.CLIException;
import com.rentatix.claptz.stage.cli.CLIOptionDescriptor;
import com.rentatix.claptz.stage.cli.ICLIOption;

import de.obvara.tools.functor.Args;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * view the current document
 * 
 */
public class CLIOPView extends CommonCLIOptionMainProcessor {

	static public final int RC_CONTEXTNOTDOCUMENT = 10;

	public CLIOptionDescriptor getOptionDescriptor() {
		return new CLIOptionDescriptor("v", "view", false,
				"view current document");
	}

	public void initOption(ICLIProcessor proc, ICLIOption clio)
			throws CLIException {
		super.initOption(proc, clio);
		proc.setAttribute(ATTR_PROCESSORARGS, Args.create());
	}

	public void processOption(ICLIProcessor proc, ICLIOption o)
			throws CLIException {
		// peek leaves the document on the stack, so options after "view" can still act on it.
		IDocument document = (IDocument) peek(proc, IDocument.class);
		Args args = (Args) proc.getAttribute(ATTR_PROCESSORARGS);
		args.put("document", document);
		try {
			ProcessorTools
					.startProcessor(
							"com.rentatix.application.document.processor.DocumentViewerFactory", args); //$NON-NLS-1$
		} catch (ObjectCreationException e) {
			// A failure to create the viewer processor is wrapped so it is reported as a CLI
			// error.
			throw new CLIException(e);
		}
	}
}
