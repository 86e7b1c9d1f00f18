/*
 * CLI option "sa"/"saveall" saves the document of every viewer in every application window. It
 * does not use the processor stack.
 */
package com.rentatix.application.cli.option.common;

import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.application.model.IViewPart;
import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.common.cli.processor.CommonCLIOptionMainProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.stage.cli.CLIException;
import com.rentatix.claptz.stage.cli.CLIOptionDescriptor;
import com.rentatix.claptz.stage.cli.ICLIOption;

import de.obvara.tools.functor.Args;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * save all documents
 * 
 */
public class CLIOPSaveAll extends CommonCLIOptionMainProcessor {

	public CLIOptionDescriptor getOptionDescriptor() {
		return new CLIOptionDescriptor("sa", "saveall", false,
				"save all documents");
	}

	public void processOption(ICLIProcessor proc, ICLIOption o)
			throws CLIException {
		// Viewers are collected in a first pass over all windows and their view parts, and saving
		// starts only in a second pass.
		List viewers = new ArrayList();
		IApplicationWindow[] windows = Application.get()
				.getApplicationWindowFactory().getApplicationWindows();
		for (int i = 0; i < windows.length; i++) {
			IViewPart[] parts = windows[i].getViewParts();
			for (int j = 0; j < parts.length; j++) {
				IViewPart part = parts[j];
				// Only view parts that are IViewers are collected; any other part is skipped.
				if (part instanceof IViewer) {
					viewers.add(part);
				}
			}
		}
		for (Iterator iter = viewers.iterator(); iter.hasNext();) {
			IViewer viewer = (IViewer) iter.next();
			// Each viewer gets its own Args holding only "document", so no "locator" is passed to
			// the saver.
			Args args = Args.create();
			args.put("document", viewer.getDocument());
			try {
				ProcessorTools
						.startProcessor(
								"com.rentatix.application.document.processor.DocumentSaverFactory", args); //$NON-NLS-1$
			} catch (ObjectCreationException e) {
				// The first creation failure ends the loop, and the viewers after it are not
				// saved.
				throw new CLIException(e);
			}
		}
	}

}
