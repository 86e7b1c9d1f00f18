package com.rentatix.report.common;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.IArgs;

/**
 * Creates {@link PDFReportRenderer}s, which render the report model in the arg "model" as a PDF
 * document.
 */
public class PDFReportRendererFactory extends CommonProcessorFactory {

	public final static String ID = "com.rentatix.report.common.PDFReportRendererFactory";

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args) {
		return new PDFReportRenderer(this);
	}
}
