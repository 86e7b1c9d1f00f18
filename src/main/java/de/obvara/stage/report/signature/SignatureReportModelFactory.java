package de.obvara.stage.report.signature;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.IArgs;

/**
 * Creates {@link SignatureReportModel}s: the validation report model of the document in the arg
 * "document".
 */
public class SignatureReportModelFactory extends CommonProcessorFactory {

	public static final String ID = SignatureReportModelFactory.class.getName();

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args) {
		return new SignatureReportModel(this);
	}
}
