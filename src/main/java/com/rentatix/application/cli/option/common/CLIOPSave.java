/*
 * CLI option "s"/"save" saves the topmost IDocument through DocumentSaverFactory. initOption
 * stores a fresh Args for this option, and processOption adds "document" and, only when a value
 * was given, a "locator" built from that value.
 */
package com.rentatix.application.cli.option.common;

import com.rentatix.claptz.common.cli.processor.CommonCLIOptionMainProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.common.document.DocumentLocatorFactory;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.stage.cli.CLIException;
import com.rentatix.claptz.stage.cli.CLIOptionDescriptor;
import com.rentatix.claptz.stage.cli.ICLIOption;

import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;

import java.io.IOException;

/**
 * save the current document; if an argument is given, store there (otherwise
 * the locator of the document is used to store the document)
 * 
 */
public class CLIOPSave extends CommonCLIOptionMainProcessor {

	static public final int RC_CONTEXTNOTDOCUMENT = 10;

	public CLIOPSave() {
		super();
	}

	public CLIOptionDescriptor getOptionDescriptor() {
		CLIOptionDescriptor descriptor = new CLIOptionDescriptor("s", "save",
				true, "saving");
		// The argument is optional, so "-s" alone saves without adding a "locator" key.
		descriptor.setOptionalArg(true);
		return descriptor;
	}

	public void initOption(ICLIProcessor proc, ICLIOption clio)
			throws CLIException {
		super.initOption(proc, clio);
		proc.setAttribute(ATTR_PROCESSORARGS, Args.create());
	}

	public void processOption(ICLIProcessor proc, ICLIOption o)
			throws CLIException {
		try {
			Object document = peek(proc, IDocument.class);
			Args args = (Args) proc.getAttribute(ATTR_PROCESSORARGS);
			String value = o.getValue();
			// Only null skips the locator; an empty string is still passed to createLocator.
			if (value != null) {
				args.put("locator", DocumentLocatorFactory
						.get().createLocator(value));
			}
			args.put("document", document);
			ProcessorTools
					.process(
							"com.rentatix.application.document.processor.DocumentSaverFactory", args); //$NON-NLS-1$
		} catch (FunctorInvocationException e) {
			throw new CLIException(e);
		} catch (IOException e) {
			throw new CLIException(e);
		}
	}
}
