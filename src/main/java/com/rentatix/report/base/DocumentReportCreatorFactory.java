package com.rentatix.report.base;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.IArgs;

/**
 * Creates {@link DocumentReportCreator}s: a report on the document in the arg "document", made
 * from the model of the processor factory in "model" and rendered by the one in "renderer".
 */
public class DocumentReportCreatorFactory extends CommonProcessorFactory {

	public final static String ID = "com.rentatix.report.base.DocumentReportCreatorFactory";

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args) {
		return new DocumentReportCreator(this);
	}
}
