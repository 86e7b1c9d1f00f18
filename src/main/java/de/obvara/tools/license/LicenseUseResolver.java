/*
 * Answers name lookups for a LicenseUse inside the evaluator that LicenseUseProperty registers
 * under the key licenseUse; only the name "?" resolves, and it returns itself.
 */
package de.obvara.tools.license;

import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.functor.IArgs;

/**
 * Resolver for a {@link LicenseUse}.
 * 
 */
public class LicenseUseResolver implements IStringEvaluator {

	final private LicenseUse licenseUse;

	public LicenseUseResolver(LicenseUse licenseUse) {
		this.licenseUse = licenseUse;
	}

	/**
	 * Dispatch evaluator.
	 * 
	 * @throws EvaluationException
	 */
	public Object evaluate(String name, IArgs args) throws EvaluationException {
		if ("?".equals(name)) {
			return "?";
		}
		// Any other name raises EvaluationException rather than returning null.
		throw new EvaluationException("can't evaluate '" + name + "'");
	}

	/**
	 * @return Returns the licenseUse.
	 */
	public LicenseUse getLicenseUse() {
		return licenseUse;
	}

}
