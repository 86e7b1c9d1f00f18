/*
 * CLI option "p"/"print" prints the topmost IDocument. initOption stores fresh Args with "silent"
 * set to "true", which "printdialog" can change to "false". processOption adds the document,
 * creates a processor from DocumentPrinterFactory and starts it.
 */
package com.rentatix.application.cli.option.common;

import com.rentatix.claptz.common.cli.processor.CommonCLIOptionMainProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.stage.cli.CLIException;
import com.rentatix.claptz.stage.cli.CLIOptionDescriptor;
import com.rentatix.claptz.stage.cli.ICLIOption;

import de.obvara.tools.functor.Args;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * print current document
 * 
 */
public class CLIOPPrint extends CommonCLIOptionMainProcessor {

	static public final int RC_CONTEXTNOTDOCUMENT = 10;

	public CLIOptionDescriptor getOptionDescriptor() {
		return new CLIOptionDescriptor("p", "print", false,
				"print current document");
	}

	public void initOption(ICLIProcessor proc, ICLIOption clio)
			throws CLIException {
		super.initOption(proc, clio);
		Args args = Args.create();
		proc.setAttribute(ATTR_PROCESSORARGS, args);
		// The Args is stored before "silent" is put; both refer to the same object, so the order
		// does not matter.
		args.put("silent", "true");
	}

	public void processOption(ICLIProcessor proc, ICLIOption o)
			throws CLIException {
		// peek leaves the document on the stack for later options.
		IDocument document = (IDocument) peek(proc, IDocument.class);
		Args args = (Args) proc.getAttribute(ATTR_PROCESSORARGS);
		args.put("document", document);
		IProcessor printProcessor;
		try {
			printProcessor = ProcessorTools
					.createProcessor(
							"com.rentatix.application.document.processor.DocumentPrinterFactory", args); //$NON-NLS-1$
		} catch (ObjectCreationException e) {
			// Creation failures are wrapped so the CLI reports them as option errors.
			throw new CLIException(e);
		}
		// A null processor is skipped, so nothing is printed and no error is raised.
		if (printProcessor != null) {
			printProcessor.start();
		}
	}
}
