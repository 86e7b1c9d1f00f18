package de.obvara.tools.license;

import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.functor.IArgs;

/**
 * Resolver for a {@link LicenseUseProperty}.
 * 
 */
public class LicenseUsePropertyResolver implements IStringEvaluator {

	final private LicenseUseProperty propertyUse;

	/**
	 * Create a resolver for a given {@link LicenseUseProperty} instance.
	 * 
	 * @param propertyUse
	 */
	public LicenseUsePropertyResolver(LicenseUseProperty propertyUse) {
		this.propertyUse = propertyUse;
	}

	/**
	 * Dispatch evaluator.
	 * 
	 * @throws EvaluationException
	 */
	public Object evaluate(String name, IArgs args) throws EvaluationException {
		// "spent" is the only name answered; any other name throws.
		if ("spent".equals(name)) {
			return LicensePropertyUnit.getSpentTokens(propertyUse);
		}
		throw new EvaluationException("can't evaluate '" + name + "'");
	}

	/**
	 * @return Returns the propertyUse.
	 */
	public LicenseUseProperty getPropertyUse() {
		return propertyUse;
	}

}
