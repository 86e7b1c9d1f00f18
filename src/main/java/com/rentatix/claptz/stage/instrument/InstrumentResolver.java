/*
 * Maps a variable name to a value of one instrument for the string evaluator, trying the id, then
 * the base directory, then the instrument's meta info.
 */
package com.rentatix.claptz.stage.instrument;

import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.expression.VariableException;
import de.obvara.tools.functor.IArgs;

/**
 * Resolves "id", "basedir" and the meta info (such as "name", "vendor", "version") of an
 * instrument.
 */
public class InstrumentResolver implements IStringEvaluator {

	private final IInstrument instrument;

	public InstrumentResolver(IInstrument instrument) {
		this.instrument = instrument;
	}

	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		if ("id".equals(expression)) { //$NON-NLS-1$
			return instrument.getId();
		} else if ("basedir".equals(expression) && instrument.getBaseDir() != null) { //$NON-NLS-1$
			return instrument.getBaseDir().getAbsolutePath();
		}
		String value = instrument.getMetaInfo(expression);
		if (value == null) {
			// An unknown name throws VariableException rather than yielding null.
			throw new VariableException(expression);
		}
		return value;
	}
}
