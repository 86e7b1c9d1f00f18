package com.rentatix.report.base;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;

/**
 * Makes a report document: the processor of the factory id in "model" turns the "document" (with
 * the "modelArgs") into a report model, the processor of the factory id in "renderer" turns the
 * model into a document, which is the result.
 */
public class DocumentReportCreator extends CommonProcessor<IDocument> {

	public DocumentReportCreator(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	protected void basicRun() throws Exception {
		String modelId = ArgTools.getString(getArgs(), "model", null); //$NON-NLS-1$
		String rendererId = ArgTools.getString(getArgs(), "renderer", null); //$NON-NLS-1$
		if ((modelId == null) || (rendererId == null)) {
			throw new IllegalArgumentException("report needs the args 'model' and 'renderer'"); //$NON-NLS-1$
		}
		Object document = getArgs().get("document"); //$NON-NLS-1$
		// The model args are copied, so adding the document does not change the caller's args.
		IArgs modelArgs = ArgTools.getArgs(getArgs(), "modelArgs", Args.create()).copy(); //$NON-NLS-1$
		modelArgs.put("document", document); //$NON-NLS-1$
		Object model = ProcessorTools.process(modelId, modelArgs);
		IArgs rendererArgs = Args.createNamed("model", model); //$NON-NLS-1$
		rendererArgs.put("document", document); //$NON-NLS-1$
		setResult((IDocument) ProcessorTools.process(rendererId, rendererArgs));
		ok();
	}
}
