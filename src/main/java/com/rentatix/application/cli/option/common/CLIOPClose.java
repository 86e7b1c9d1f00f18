/*
 * CLI option "c"/"close" takes the topmost IDocument off the processor stack and stops the viewer
 * ViewerTools finds for it. When no viewer is found, the document is still removed and nothing
 * else happens.
 */
package com.rentatix.application.cli.option.common;

import com.rentatix.application.processor.ViewerTools;
import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.common.cli.processor.CommonCLIOptionMainProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.stage.cli.CLIException;
import com.rentatix.claptz.stage.cli.CLIOptionDescriptor;
import com.rentatix.claptz.stage.cli.ICLIOption;

/**
 * close the viewer for the document on the stack
 * 
 */
public class CLIOPClose extends CommonCLIOptionMainProcessor {

	public CLIOPClose() {
		super();
	}

	public CLIOptionDescriptor getOptionDescriptor() {
		return new CLIOptionDescriptor("c", "close", false,
				"close viewer for current document");
	}

	public void processOption(ICLIProcessor proc, ICLIOption o)
			throws CLIException {
		// pop, unlike the peek used by lock, print, save and view, removes the document, so later
		// options no longer see it.
		IDocument document = (IDocument) pop(proc, IDocument.class);
		IViewer viewer = ViewerTools.getViewer(document);
		if (viewer != null) {
			viewer.stop();
		}
	}
}
