/*
 * Minimal processor that holds a reference to the CLI processor, so code run by --perform can
 * reach the command-line stack through it.
 */
package com.rentatix.claptz.common.codeexit.cli;

import com.rentatix.claptz.common.cli.processor.CLIProcessor;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

public class CLIDummyProcessor extends CommonProcessor {
	public static final String ARG_CLIPROCESSOR = "cliProcessor";

	private CLIProcessor cliProcessor;

	public CLIDummyProcessor(IProcessorFactory factory) {
		super(factory);
	}

	public CLIProcessor getCliProcessor() {
		return cliProcessor;
	}

	public IDocument getDocument() {
		// Returns null when the stack is empty or when its top object is not an IDocument.
		if (!getCliProcessor().isEmpty()) {
			Object doc = cliProcessor.peek();
			if (doc instanceof IDocument) {
				return (IDocument) doc;
			}
		}
		return null;
	}

	protected void setCliProcessor(CLIProcessor cliProcessor) {
		this.cliProcessor = cliProcessor;
	}


}
